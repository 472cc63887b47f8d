package com.torberel.portal.prt.logger;

/**
 * A portal logger: writes messages at a {@link Level} when it is active and its level lets them through.
 */
public interface ILogger
{
    public boolean isActive();

    public void setActive(boolean isActive);

    public Level getLevel();

    public void setLevel(Level level);

    public String getPattern();

    public void setPattern(String pattern);

    public String getLocationName();

    public void setLocationName(String locationName);

    public void log(Object originator, Throwable throwable, String text, Level level);

    public void info(String text);

    public void info(Throwable throwable, String text);

    public void warning(String text);

    public void warning(Throwable throwable, String text);

    public void warning(Object originator, Throwable throwable, String text);

    public void severe(String text);

    public void severe(Throwable throwable, String text);
}
