// Stand-in for GenAuthThemeConfig of the China Mobile one-click login SDK (com.cmic.gen.sdk),
// which no registry serves: the look and listeners of the authorization page. The stand-in shows
// no page, so the builder takes the settings and keeps none.
package com.cmic.gen.sdk.view;

import android.view.View;

/**
 * Every Builder setter ignores its arguments and returns the same builder, and build gives an
 * empty config, so no look or listener reaches any page; in the SDK these settings shape the
 * authorization page it shows.
 */
public class GenAuthThemeConfig {
    public static class Builder {
        public Builder setAuthContentView(View view) {
            return this;
        }

        public Builder displayLogo(boolean display) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumberSize(int size, boolean bold) {
            return this;
        }

        public Builder setFitsSystemWindows(boolean fits) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtnImgPath(String drawableName) {
            return this;
        }

        public Builder setLogBtnText(String text, int color, int size, boolean bold) {
            return this;
        }

        public Builder setLogBtn(int width, int height) {
            return this;
        }

        public Builder setLogBtnMargin(int left, int right) {
            return this;
        }

        public Builder setLogBtnClickListener(GenLoginClickListener listener) {
            return this;
        }

        public Builder setGenBackPressedListener(GenBackPressedListener listener) {
            return this;
        }

        public Builder setCheckBoxImgPath(String checkedName, String uncheckedName, int width, int height) {
            return this;
        }

        public Builder setPrivacyText(int size, int color, int clauseColor, boolean sameBookMarkColor, boolean bold) {
            return this;
        }

        public Builder setGenAuthLoginListener(GenAuthLoginListener listener) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            return this;
        }

        public Builder setPrivacyOffsetY_B(int offsetY) {
            return this;
        }

        public Builder setPrivacyMargin(int left, int right) {
            return this;
        }

        public Builder setGenCheckedChangeListener(GenCheckedChangeListener listener) {
            return this;
        }

        public Builder setGenCheckBoxListener(GenCheckBoxListener listener) {
            return this;
        }

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setClauseLayoutResID(int layoutId, String backButtonId) {
            return this;
        }

        public Builder setNavTextColor(int color) {
            return this;
        }

        public Builder setClauseClickListener(ClauseClickListener listener) {
            return this;
        }

        public Builder setClauseStatusColor(int color) {
            return this;
        }

        public Builder setPrivacyAlignment(String text, String clause1, String url1, String clause2, String url2, String clause3, String url3, String clause4, String url4) {
            return this;
        }

        public GenAuthThemeConfig build() {
            return new GenAuthThemeConfig();
        }
    }
}
