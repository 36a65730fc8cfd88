// Stand-in for Minecraft's Items: every item the mod names, each registered as minecraft:<name in lower case>.
package net.minecraft.world.item;

public final class Items {
    private Items() {}

    /**
     * Each item is a bare Item with no properties such as stack size, unlike Minecraft's items.
     */
    public static final Item APPLE = new Item(), ARROW = new Item(), AXOLOTL_BUCKET = new Item(),
            AZALEA = new Item(), BAMBOO = new Item(), BLAZE_POWDER = new Item(), BLAZE_ROD = new Item(),
            BLUE_ICE = new Item(), BONE = new Item(), BONE_MEAL = new Item(), BOOK = new Item(), BOWL = new Item(),
            BREAD = new Item(), BROWN_MUSHROOM = new Item(), CACTUS = new Item(), COAL = new Item(),
            COCOA_BEANS = new Item(), COD = new Item(), COOKED_BEEF = new Item(), COOKED_SALMON = new Item(),
            DIAMOND = new Item(), DIAMOND_CHESTPLATE = new Item(), DIAMOND_SWORD = new Item(),
            DRIED_KELP = new Item(), ELYTRA = new Item(), EMERALD = new Item(), ENCHANTED_GOLDEN_APPLE = new Item(),
            ENDER_PEARL = new Item(), EXPERIENCE_BOTTLE = new Item(), FIRE_CHARGE = new Item(),
            FISHING_ROD = new Item(), FLINT = new Item(), FLINT_AND_STEEL = new Item(), GLOW_BERRIES = new Item(),
            GOLDEN_APPLE = new Item(), GOLDEN_CHESTPLATE = new Item(), GOLDEN_SWORD = new Item(),
            GOLD_BLOCK = new Item(), GOLD_INGOT = new Item(), GRAVEL = new Item(), GUNPOWDER = new Item(),
            HEART_OF_THE_SEA = new Item(), INK_SAC = new Item(), IRON_CHESTPLATE = new Item(),
            IRON_INGOT = new Item(), IRON_SWORD = new Item(), JUNGLE_SAPLING = new Item(), KELP = new Item(),
            LEATHER = new Item(), LEATHER_BOOTS = new Item(), LEATHER_CHESTPLATE = new Item(),
            LEATHER_HELMET = new Item(), LEATHER_LEGGINGS = new Item(), MAGMA_CREAM = new Item(), MAP = new Item(),
            MELON_SLICE = new Item(), MOOSHROOM_SPAWN_EGG = new Item(), MOSS_BLOCK = new Item(),
            MUSHROOM_STEW = new Item(), MYCELIUM = new Item(), NAME_TAG = new Item(), NAUTILUS_SHELL = new Item(),
            NETHERITE_SCRAP = new Item(), OAK_LOG = new Item(), OAK_SAPLING = new Item(), OBSIDIAN = new Item(),
            OCELOT_SPAWN_EGG = new Item(), PACKED_ICE = new Item(), PARROT_SPAWN_EGG = new Item(),
            POWDER_SNOW_BUCKET = new Item(), PRISMARINE_CRYSTALS = new Item(), PRISMARINE_SHARD = new Item(),
            RED_MUSHROOM = new Item(), SADDLE = new Item(), SALMON = new Item(), SAND = new Item(),
            SEAGRASS = new Item(), SNOWBALL = new Item(), SPONGE = new Item(), SPORE_BLOSSOM = new Item(),
            STICK = new Item(), STRING = new Item(), TORCH = new Item(), TRIDENT = new Item(),
            WATER_BUCKET = new Item(), WHEAT_SEEDS = new Item(), WOODEN_AXE = new Item(),
            WOODEN_PICKAXE = new Item(), WOODEN_SHOVEL = new Item(), WOODEN_SWORD = new Item(),
            WRITTEN_BOOK = new Item();
}
