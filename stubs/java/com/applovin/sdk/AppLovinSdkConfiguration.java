// Stand-in for the AppLovin MAX ad SDK (an ad service, not rebuilt): the configuration it reports.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
