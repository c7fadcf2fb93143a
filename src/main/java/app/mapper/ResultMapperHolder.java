package app.mapper;

import java.util.TimeZone;

public abstract class ResultMapperHolder {
    public static final FeatureMapper resultMapper;

    static {
        // Reading this static makes sure its class is initialized first.
        TimeZone timeZone = ValueConverter.UTC;
        ValueConverter settings = SettingsHolder.settings;
        // Built once at class initialization from the shared settings instance.
        resultMapper = new FeatureMapper(settings);
    }
}
