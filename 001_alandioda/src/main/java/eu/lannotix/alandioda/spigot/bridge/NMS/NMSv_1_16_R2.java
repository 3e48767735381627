package eu.lannotix.alandioda.spigot.bridge.NMS;

/**
 * Same as 1.14 R1.
 */
public class NMSv_1_16_R2 extends NMSv_1_14_R1 {
}
