/*
 * Holds one world's chosen time and weather modes, both starting at NONE.
 */
package eu.lannotix.alandioda.WeatherManager.spigot;

public class WorldProperties {

	main.WeatherType weatherType = main.WeatherType.NONE;
	main.DayType dayType = main.DayType.NONE;

}
