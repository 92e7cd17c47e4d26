/*
 * Describes a banner size as a label, a width and a height with an adaptive flag; the four presets
 * are shared constants, and other sizes get the label CUSTOM.
 */
package com.solrotra.sdk.oversea.na.ad;

public class RSBannerSize {
    
        public static final RSBannerSize BANNER = new RSBannerSize("BANNER", 320, 50);
        public static final RSBannerSize LARGE = new RSBannerSize("LARGE", 320, 90);
        public static final RSBannerSize RECTANGLE = new RSBannerSize("RECTANGLE", 300, 250);
        /**
         * SMART stores 0 for both width and height.
         */
        public static final RSBannerSize SMART = new RSBannerSize("SMART", 0, 0);

        private final String description;
        private final int width;
        private final int height;
        /**
         * This is the only mutable field, so setting it on a shared preset changes it for every
         * holder of that constant.
         */
        private boolean adaptive = false;

        /**
         * Values are stored unchecked, so zero or negative sizes pass through.
         */
        public RSBannerSize(int width, int height) {
            this("CUSTOM", width, height);
        }

        public String getDescription() {
            return description;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public boolean isAdaptive() {
            return adaptive;
        }

        public void setAdaptive(boolean adaptive) {
            this.adaptive = adaptive;
        }

        public RSBannerSize(String description, int width, int height) {
            this.description = description;
            this.width = width;
            this.height = height;
        }
    }
