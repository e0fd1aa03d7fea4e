// Stand-in for the share SDK's platform settings (com.umeng.socialize.PlatformConfig).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * Platforms here carry no app ID or key, unlike the SDK's.
 */
public class PlatformConfig {
    private static final Map<SHARE_MEDIA, Platform> CONFIGS = new EnumMap<>(SHARE_MEDIA.class);

    public static synchronized Platform getPlatform(SHARE_MEDIA media) {
        Platform platform = CONFIGS.get(media);
        if (platform == null) CONFIGS.put(media, platform = new Platform());
        return platform;
    }

    public static class Platform {
    }
}
