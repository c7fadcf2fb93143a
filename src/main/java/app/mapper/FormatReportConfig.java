package app.mapper;

import java.util.TimeZone;

public abstract class FormatReportConfig {
    public static final DocumentResultMapper formatConfig;

    static {
        // Reading this static makes sure its class is initialized first.
        TimeZone timeZone = ValueConverter.UTC;
        ValueConverter settings = SettingsHolder.settings;
        // Built once at class initialization from the shared settings instance.
        formatConfig = new DocumentResultMapper(settings);
    }
}
