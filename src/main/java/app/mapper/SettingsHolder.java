package app.mapper;

public abstract class SettingsHolder {
    public static final ValueConverter settings;

    static {
        // Reading these statics makes sure their classes are initialized first.
        Object timeZone = ValueConverter.UTC;
        int flags = ReportDefaults.flags;
        ReportDefaults defaults = ReportDefaultsHolder.defaults;
        // Created once, then shared by every holder that reads SettingsHolder.settings.
        settings = new ValueConverter(defaults);
    }
}
