package com.cyvelio.njanyathrikan.NativeAd;

/**
 * The look of a TemplateView's native ad. The feed uses the default look only, so there is
 * nothing to set.
 */
public class NativeTemplateStyle {

    private NativeTemplateStyle() {
    }

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
