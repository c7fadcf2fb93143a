package app.mapper;

import java.util.TimeZone;

public abstract class DefaultReportConfig {
    public static final RecordMapper defaultConfig;

    static {
        // Reading these statics makes sure their classes are initialized first.
        TimeZone timeZone = ValueConverter.UTC;
        ValueConverter settings = SettingsHolder.settings;
        int flags = ReportDefaults.flags;
        ReportDefaults defaults = ReportDefaultsHolder.defaults;
        // Both dependencies come from static holders, so every mapper built this way shares the
        // same settings instance.
        defaultConfig = new RecordMapper(settings, defaults);
    }
}
