/*
 * Immutable value holder for the device language, screen width and height, game data directory and
 * unique ID. All fields are final and have no setters, so they are fixed at construction.
 */
package net.pelrira.orion.nativeServices;

public class DeviceConfig
{
    private final String m_language;
    private final int m_width;
    private final int m_height;
    private final String m_gameDataDir;
    private final String m_uniqueID;

    public DeviceConfig(String language, int width, int height, String gameDataDir, String uniqueID)
    {
        m_language = language;
        m_width = width;
        m_height = height;
        m_gameDataDir = gameDataDir;
        m_uniqueID = uniqueID;
    }

    public String getLanguage()
    {
        return m_language;
    }

    public int getWidth()
    {
        return m_width;
    }

    public int getHeight()
    {
        return m_height;
    }

    public String getGameDataDir()
    {
        return m_gameDataDir;
    }

    public String getUniqueID()
    {
        return m_uniqueID;
    }
}
