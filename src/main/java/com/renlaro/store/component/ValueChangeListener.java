/*
 * Package-private callbacks for scale, offset and enabled changes, plus a reset.
 */
package com.renlaro.store.component;

interface ValueChangeListener {
	void onScaleChanged(float scale);

	void onOffsetChanged(float offset);

	void onEnabledChanged(boolean enabled);

	void onReset();
}
