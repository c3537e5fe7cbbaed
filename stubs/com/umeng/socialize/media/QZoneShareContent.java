// Stand-in for the Umeng share SDK (not served): content shared to QQ zone.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
