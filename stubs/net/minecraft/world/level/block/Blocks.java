// Stand-in for Minecraft's Blocks: every block the mod names, each registered as minecraft:<name in lower case>.
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.BED_PART;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.DOUBLE_BLOCK_HALF;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.EYE;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.OPEN;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.PERSISTENT;

import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public final class Blocks {
    private Blocks() {}

    // Air and fluids
    public static final Block AIR = of(Block.AIR | Block.NO_COLLISION | Block.REPLACEABLE);
    public static final Block CAVE_AIR = of(Block.AIR | Block.NO_COLLISION | Block.REPLACEABLE);
    /**
     * Water and lava have no level property here, so each has only its source state; Minecraft's
     * fluids also have flowing levels.
     */
    public static final Block WATER = new Block(Block.NO_COLLISION | Block.REPLACEABLE, FluidState.WATER, null);
    public static final Block LAVA = new Block(Block.NO_COLLISION | Block.REPLACEABLE, FluidState.LAVA, null);

    // Terrain, stone and ores
    public static final Block BEDROCK = of(0), STONE = of(0), DEEPSLATE = of(0), ANDESITE = of(0), DIORITE = of(0),
            GRANITE = of(0), TUFF = of(0), CALCITE = of(0), DIRT = of(0), COARSE_DIRT = of(0), GRASS_BLOCK = of(0),
            MYCELIUM = of(0), MOSS_BLOCK = of(0), SAND = of(0), RED_SAND = of(0), SANDSTONE = of(0),
            RED_SANDSTONE = of(0), GRAVEL = of(0), CLAY = of(0), TERRACOTTA = of(0), SNOW_BLOCK = of(0),
            PACKED_ICE = of(0), BASALT = of(0), BLACKSTONE = of(0), NETHERRACK = of(0), CRIMSON_NYLIUM = of(0),
            WARPED_NYLIUM = of(0), SOUL_SAND = of(Block.PARTIAL), MAGMA_BLOCK = of(0);
    public static final Block COAL_ORE = of(0), COPPER_ORE = of(0), IRON_ORE = of(0), GOLD_ORE = of(0),
            LAPIS_ORE = of(0), REDSTONE_ORE = of(0), EMERALD_ORE = of(0), DIAMOND_ORE = of(0),
            DEEPSLATE_COAL_ORE = of(0), DEEPSLATE_COPPER_ORE = of(0), DEEPSLATE_IRON_ORE = of(0),
            DEEPSLATE_GOLD_ORE = of(0), DEEPSLATE_LAPIS_ORE = of(0), DEEPSLATE_REDSTONE_ORE = of(0),
            DEEPSLATE_EMERALD_ORE = of(0), DEEPSLATE_DIAMOND_ORE = of(0), NETHER_GOLD_ORE = of(0),
            NETHER_QUARTZ_ORE = of(0), ANCIENT_DEBRIS = of(0);

    // Building blocks
    public static final Block COBBLESTONE = of(0), MOSSY_COBBLESTONE = of(0), STONE_BRICKS = of(0),
            MOSSY_STONE_BRICKS = of(0), CRACKED_STONE_BRICKS = of(0), DEEPSLATE_BRICKS = of(0),
            CRACKED_DEEPSLATE_BRICKS = of(0), DEEPSLATE_TILES = of(0), COBBLED_DEEPSLATE = of(0),
            CHISELED_DEEPSLATE = of(0), REINFORCED_DEEPSLATE = of(0), PRISMARINE = of(0), PRISMARINE_BRICKS = of(0),
            DARK_PRISMARINE = of(0), SEA_LANTERN = of(0), GLOWSTONE = of(0), CRAFTING_TABLE = of(0),
            OAK_LOG = of(0), SPRUCE_LOG = of(0), BIRCH_LOG = of(0), JUNGLE_LOG = of(0), DARK_OAK_LOG = of(0),
            CHERRY_LOG = of(0), OAK_PLANKS = of(0), SPRUCE_PLANKS = of(0), JUNGLE_PLANKS = of(0),
            DARK_OAK_PLANKS = of(0), CHERRY_PLANKS = of(0), MUSHROOM_STEM = of(0), RED_MUSHROOM_BLOCK = of(0),
            BROWN_MUSHROOM_BLOCK = of(0);
    /**
     * Leaves carry only PERSISTENT here; Minecraft's leaves also have distance and waterlogged
     * properties.
     */
    public static final Block OAK_LEAVES = of(0, PERSISTENT), SPRUCE_LEAVES = of(0, PERSISTENT),
            BIRCH_LEAVES = of(0, PERSISTENT), JUNGLE_LEAVES = of(0, PERSISTENT);
    /**
     * These slabs, stairs, fences, panes, bars and the cactus carry no properties here, so each
     * has one state, unlike Minecraft's; the ladder lacks its waterlogged property.
     */
    public static final Block OAK_SLAB = of(Block.PARTIAL), SPRUCE_SLAB = of(Block.PARTIAL),
            JUNGLE_SLAB = of(Block.PARTIAL), DARK_OAK_SLAB = of(Block.PARTIAL), CHERRY_SLAB = of(Block.PARTIAL),
            STONE_BRICK_SLAB = of(Block.PARTIAL), STONE_BRICK_STAIRS = of(Block.PARTIAL),
            OAK_FENCE = of(Block.PARTIAL), SPRUCE_FENCE = of(Block.PARTIAL), JUNGLE_FENCE = of(Block.PARTIAL),
            DARK_OAK_FENCE = of(Block.PARTIAL), CHERRY_FENCE = of(Block.PARTIAL), GLASS_PANE = of(Block.PARTIAL),
            IRON_BARS = of(Block.PARTIAL), CACTUS = of(Block.PARTIAL), LADDER = of(Block.PARTIAL, HORIZONTAL_FACING);
    public static final Block OAK_DOOR = door(), SPRUCE_DOOR = door(), JUNGLE_DOOR = door(), DARK_OAK_DOOR = door(),
            CHERRY_DOOR = door();
    public static final Block RED_BED = bed(), BLUE_BED = bed(), LIME_BED = bed(), ORANGE_BED = bed(), PINK_BED = bed();
    /**
     * The furnace lacks Minecraft's lit property.
     */
    public static final Block FURNACE = of(0, HORIZONTAL_FACING);
    public static final Block END_PORTAL_FRAME = of(Block.PARTIAL, HORIZONTAL_FACING, EYE);

    // Block entities
    public static final Block CHEST = new Block(Block.PARTIAL, FluidState.EMPTY, ChestBlockEntity::new, HORIZONTAL_FACING);
    /**
     * The barrel lacks Minecraft's open property.
     */
    public static final Block BARREL = new Block(0, FluidState.EMPTY, BarrelBlockEntity::new, FACING);
    public static final Block SPAWNER = new Block(Block.PARTIAL, FluidState.EMPTY, SpawnerBlockEntity::new);

    // Plants and decoration
    public static final Block POPPY = of(Block.NO_COLLISION), DANDELION = of(Block.NO_COLLISION),
            AZURE_BLUET = of(Block.NO_COLLISION), OXEYE_DAISY = of(Block.NO_COLLISION),
            BLUE_ORCHID = of(Block.NO_COLLISION), CORNFLOWER = of(Block.NO_COLLISION),
            LILY_OF_THE_VALLEY = of(Block.NO_COLLISION), RED_MUSHROOM = of(Block.NO_COLLISION),
            BROWN_MUSHROOM = of(Block.NO_COLLISION), CRIMSON_FUNGUS = of(Block.NO_COLLISION),
            WARPED_FUNGUS = of(Block.NO_COLLISION), TWISTING_VINES = of(Block.NO_COLLISION),
            COBWEB = of(Block.NO_COLLISION), TORCH = of(Block.NO_COLLISION),
            WALL_TORCH = of(Block.NO_COLLISION, HORIZONTAL_FACING), DEAD_BRAIN_CORAL = of(Block.NO_COLLISION),
            DEAD_TUBE_CORAL = of(Block.NO_COLLISION), DEAD_HORN_CORAL = of(Block.NO_COLLISION),
            DEAD_FIRE_CORAL = of(Block.NO_COLLISION), DEAD_BUBBLE_CORAL = of(Block.NO_COLLISION),
            AZALEA = of(Block.PARTIAL), FLOWERING_AZALEA = of(Block.PARTIAL);
    /**
     * Snow has no layers property and fire no age here.
     */
    public static final Block SHORT_GRASS = of(Block.NO_COLLISION | Block.REPLACEABLE),
            FERN = of(Block.NO_COLLISION | Block.REPLACEABLE), DEAD_BUSH = of(Block.NO_COLLISION | Block.REPLACEABLE),
            SNOW = of(Block.NO_COLLISION | Block.REPLACEABLE), FIRE = of(Block.NO_COLLISION | Block.REPLACEABLE),
            CRIMSON_ROOTS = of(Block.NO_COLLISION | Block.REPLACEABLE),
            WARPED_ROOTS = of(Block.NO_COLLISION | Block.REPLACEABLE);
    /**
     * Kelp has no age property and tall seagrass no half property here, unlike Minecraft's.
     */
    public static final Block KELP = underwater(0), KELP_PLANT = underwater(0),
            SEAGRASS = underwater(Block.REPLACEABLE), TALL_SEAGRASS = underwater(Block.REPLACEABLE);

    private static Block of(int flags, Property<?>... properties) {
        return new Block(flags, FluidState.EMPTY, null, properties);
    }

    /**
     * Doors lack the hinge and powered properties Minecraft's doors have.
     */
    private static Block door() {
        return of(Block.PARTIAL, HORIZONTAL_FACING, DOUBLE_BLOCK_HALF, OPEN);
    }

    /**
     * Beds lack Minecraft's occupied property.
     */
    private static Block bed() {
        return of(Block.PARTIAL, HORIZONTAL_FACING, BED_PART);
    }

    /** Water plants stand in water: their fluid is water. */
    private static Block underwater(int flags) {
        return new Block(Block.NO_COLLISION | flags, FluidState.WATER, null);
    }
}
