// Stand-in for the Jumptap SDK's settings factory.
package com.jumptap.adtag;

public class JtAdWidgetSettingsFactory {
    public static JtAdWidgetSettings createWidgetSettings() { return new JtAdWidgetSettings(); }
}
