package com.dorrobex.engine.ui.drawable.state;

import android.graphics.drawable.StateListDrawable;

/**
 * A widget's background, one drawable per state.
 */
public class StateDrawable extends StateListDrawable {
}
