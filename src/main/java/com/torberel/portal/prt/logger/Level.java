package com.torberel.portal.prt.logger;

/**
 * The level of a portal logger: {@link #SYSTEM} (-1), {@link #SEVERE} (1), {@link #WARNING} (2),
 * {@link #INFO} (3), {@link #ALL} (4) and {@link #OFF} (0). One instance per level, so levels compare by
 * identity; {@link #toString()} gives the name that {@link #parse(String)} reads back.
 */
public final class Level
{
    public static final Level OFF = new Level("OFF", 0);
    public static final Level SYSTEM = new Level("SYSTEM", -1);
    public static final Level SEVERE = new Level("SEVERE", 1);
    public static final Level WARNING = new Level("WARNING", 2);
    public static final Level INFO = new Level("INFO", 3);
    public static final Level ALL = new Level("ALL", 4);

    private static final Level[] mm_levels = {OFF, SYSTEM, SEVERE, WARNING, INFO, ALL};

    private final String m_name;
    private final int m_value;

    private Level(String name, int value)
    {
        m_name = name;
        m_value = value;
    }

    public int intValue()
    {
        return m_value;
    }

    public String toString()
    {
        return m_name;
    }

    /**
     * The level of a name (any case) or number.
     * @throws IllegalArgumentException when the text names no level
     */
    public static Level parse(String level)
    {
        String text = level.trim();
        for (int i = 0; i < mm_levels.length; i++)
        {
            if (mm_levels[i].m_name.equalsIgnoreCase(text) || String.valueOf(mm_levels[i].m_value).equals(text))
            {
                return mm_levels[i];
            }
        }
        throw new IllegalArgumentException("Unknown logger level: " + level);
    }
}
