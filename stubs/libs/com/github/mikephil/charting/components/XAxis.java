// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// the horizontal axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    protected XAxisPosition mPosition = XAxisPosition.TOP;
    protected float mLabelRotation;
    protected boolean mAvoidFirstLastClipping;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setLabelRotationAngle(float angle) {
        mLabelRotation = angle;
    }

    public float getLabelRotationAngle() {
        return mLabelRotation;
    }

    /**
     * Never read by this stub's chart, whereas MPAndroidChart shifts the edge labels to stay in
     * view.
     */
    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return mAvoidFirstLastClipping;
    }
}
