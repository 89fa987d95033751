// Stand-in for the AHBottomNavigation library (the served releases are built on the old support
// library): a tab's badge.
package com.aurelhubert.ahbottomnavigation.notification;

public class AHNotification {
    String text = "";
    int textColor;
    int backgroundColor;

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public static class Builder {
        private final AHNotification notification = new AHNotification();

        public Builder setText(String text) {
            notification.text = text;
            return this;
        }

        public Builder setTextColor(int textColor) {
            notification.textColor = textColor;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            notification.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Every call returns the same instance, unlike the library, which builds a new
         * notification each time.
         */
        public AHNotification build() {
            return notification;
        }
    }
}
