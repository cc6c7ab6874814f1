/*
 * Fixed product codes, one per purchasable item, that the purchasing code passes to the repository
 * and uses as keys for each item's icon and snapshot drawables.
 */
package se.peltalia.hastighetsmatare.purchasing;

/**
 * Constants representing products available for purchase
 */
public class PurchaseConstants {

    public static final String ITEM_ACTIVE_IN_BACKGROUND = "hast001";
    public static final String ITEM_ODOMETER_RESET_SET = "hast002";
    public static final String ITEM_ANALOG_EXTENSION = "hast003";
    public static final String ITEM_DIGITAL_METER = "hast004";
    public static final String ITEM_HYBRID_METER = "hast005";
    public static final String ITEM_HUD = "hast006";
}
