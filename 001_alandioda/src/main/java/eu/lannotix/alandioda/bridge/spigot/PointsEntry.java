package eu.lannotix.alandioda.bridge.spigot;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

/**
 * The blocks of a pit: a location is in it when its block coordinates match one of the points.
 */
public class PointsEntry
{
    public List<Point> points = new ArrayList<Point>();

    public boolean isInPoints(Location location)
    {
        for(Point p : points)
        {
            if(p.x == location.getBlockX() && p.y == location.getBlockY() && p.z == location.getBlockZ())
            {
                return true;
            }
        }
        return false;
    }
}
