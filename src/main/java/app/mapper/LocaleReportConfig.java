package app.mapper;

import java.util.TimeZone;

public abstract class LocaleReportConfig {
    public static final MrtdConfigMapper localeConfig;

    static {
        // Reading this static makes sure its class is initialized first.
        TimeZone timeZone = ValueConverter.UTC;
        ValueConverter settings = SettingsHolder.settings;
        // Needs only the shared settings, not the report defaults.
        localeConfig = new MrtdConfigMapper(settings);
    }
}
