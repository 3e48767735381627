package eu.lannotix.alandioda.bridge.spigot.game;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Color;
import org.bukkit.Material;

/**
 * A team colour from the config: chat prefix, name, armour colour and block material. The int colour
 * is the legacy clay data value (0 white .. 15 black), taken from the material's colour name.
 */
public class TeamColor
{
    private static final List<String> DYES = Arrays.asList("WHITE", "ORANGE", "MAGENTA", "LIGHT_BLUE", "YELLOW", "LIME",
            "PINK", "GRAY", "LIGHT_GRAY", "CYAN", "PURPLE", "BLUE", "BROWN", "GREEN", "RED", "BLACK");

    private String chatColor;
    private String teamName;
    private Color color;
    private Material materialColor;
    private int intColor;

    public TeamColor(String chatColor, String teamName, Color color, Material materialColor)
    {
        this(chatColor, teamName, color, Math.max(0, DYES.indexOf(materialColor.name().replace("_TERRACOTTA", ""))));
        this.materialColor = materialColor;
    }

    public TeamColor(String chatColor, String teamName, Color color, int intColor)
    {
        this.chatColor = chatColor;
        this.teamName = teamName;
        this.color = color;
        this.intColor = intColor;
    }

    public String getChatColor()
    {
        return chatColor;
    }

    public String getTeamName()
    {
        return teamName;
    }

    public Color getColor()
    {
        return color;
    }

    public Material getMaterialColor()
    {
        return materialColor;
    }

    public int getIntColor()
    {
        return intColor;
    }
}
