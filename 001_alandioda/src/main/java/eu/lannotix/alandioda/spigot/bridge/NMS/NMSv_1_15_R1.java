package eu.lannotix.alandioda.spigot.bridge.NMS;

/**
 * Same as 1.14 R1.
 */
public class NMSv_1_15_R1 extends NMSv_1_14_R1 {
}
