package app.mapper;

import java.util.TimeZone;

public abstract class AlternateReportConfig {
    public static final PassportMapper alternateConfig;

    static {
        // Reading these statics makes sure their classes are initialized first.
        TimeZone timeZone = ValueConverter.UTC;
        ValueConverter settings = SettingsHolder.settings;
        int flags = ReportDefaults.flags;
        ReportDefaults defaults = ReportDefaultsHolder.defaults;
        // Built from the same inputs as the default config, but as a PassportMapper with the
        // shared settings.
        alternateConfig = new PassportMapper(settings, defaults);
    }
}
