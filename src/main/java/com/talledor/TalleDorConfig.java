/*
 * Declares every TalleDor setting as a typed ModConfigSpec handle and assembles them into the
 * single spec SPEC. One static initializer drives a builder through seven sections (global,
 * spawn_island, features, loot, archipelago, large_sparse, tropical) and assigns each public field
 * exactly once, so a field's key path is its section name plus its own key. Booleans come from
 * define, and numbers come from defineInRange with a default and an accepted range. The three
 * island presets share the same nine keys and differ only in their defaults.
 */
package com.talledor;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * All config for TalleDor, built with NeoForge's ModConfigSpec.
 */
public final class TalleDorConfig {

    /**
     * Private and empty so the class cannot be instantiated; all state lives in static handles
     * assigned by the static block.
     */
    private TalleDorConfig() {}

    // ── Global ────────────────────────────────────────────────────────────────

    /** Whether island generation is active at all. */
    public static final ModConfigSpec.BooleanValue ENABLED;

    /** Log each placed island to the console (debug aid, off by default). */
    public static final ModConfigSpec.BooleanValue VERBOSE_LOGGING;

    /** Whether rare island themes (Volcanic, Coral, Nether) may spawn. */
    public static final ModConfigSpec.BooleanValue RARE_THEMES_ENABLED;

    // ── Spawn Island ──────────────────────────────────────────────────────────

    /** Minimum radius of the spawn island (blocks). */
    public static final ModConfigSpec.IntValue SPAWN_RADIUS_MIN;

    /** Maximum radius of the spawn island (blocks). */
    public static final ModConfigSpec.IntValue SPAWN_RADIUS_MAX;

    /** Minimum height above sea level of the spawn island. */
    public static final ModConfigSpec.IntValue SPAWN_HEIGHT_MIN;

    /** Maximum height above sea level of the spawn island. */
    public static final ModConfigSpec.IntValue SPAWN_HEIGHT_MAX;

    // ── Features ──────────────────────────────────────────────────────────────

    /** Place a starter shack with villagers on the spawn island. */
    public static final ModConfigSpec.BooleanValue STARTER_SHACK_ENABLED;

    /** Generate a hidden end-portal room beneath the spawn island. */
    public static final ModConfigSpec.BooleanValue END_PORTAL_ENABLED;

    /** Generate caves inside qualifying islands. */
    public static final ModConfigSpec.BooleanValue CAVE_ENABLED;

    /**
     * Probability (0.0 – 1.0) that a qualifying island receives a cave.
     */
    public static final ModConfigSpec.DoubleValue CAVE_CHANCE;

    /** Place a chest and optional spawner inside island caves. */
    public static final ModConfigSpec.BooleanValue CAVE_LOOT_ENABLED;

    /** Spawn theme-appropriate animals on islands. */
    public static final ModConfigSpec.BooleanValue ANIMAL_SPAWNING_ENABLED;

    /** Generate sub-ocean cave networks below the ocean floor. */
    public static final ModConfigSpec.BooleanValue SUB_OCEAN_CAVES_ENABLED;

    // ── Ocean Floor Loot / Barrels ────────────────────────────────────────────

    /** Place loot barrels in the ocean. */
    public static final ModConfigSpec.BooleanValue BARREL_SPAWN_ENABLED;

    /**
     * Minimum number of barrels generated per spawn event.
     */
    public static final ModConfigSpec.IntValue BARREL_COUNT_MIN;

    /**
     * Maximum number of barrels generated per spawn event.
     */
    public static final ModConfigSpec.IntValue BARREL_COUNT_MAX;

    /**
     * Probability (0.0 – 1.0) that a barrel contains an additional uncommon item.
     */
    public static final ModConfigSpec.DoubleValue BARREL_UNCOMMON_CHANCE;

    /**
     * Probability (0.0 – 1.0) that a barrel contains an additional rare item.
     */
    public static final ModConfigSpec.DoubleValue BARREL_RARE_CHANCE;

    // ── Archipelago preset (standard / cold / frozen oceans) ──────────────────

    public static final ModConfigSpec.IntValue    ARCH_RADIUS_MIN;
    /**
     * Archipelago radius, height and depth bounds. Each min/max pair is two separate entries, and
     * the spec checks each one only against its own range, not against its partner.
     */
    public static final ModConfigSpec.IntValue    ARCH_RADIUS_MAX;
    public static final ModConfigSpec.IntValue    ARCH_HEIGHT_MIN;
    public static final ModConfigSpec.IntValue    ARCH_HEIGHT_MAX;
    public static final ModConfigSpec.IntValue    ARCH_DEPTH_MIN;
    public static final ModConfigSpec.IntValue    ARCH_DEPTH_MAX;
    /**
     * Gate on water depth: with the default of 10, the floor must lie at least 10 blocks below sea
     * level before an archipelago island is placed.
     */
    public static final ModConfigSpec.IntValue    ARCH_MIN_OCEAN_DEPTH;
    /** Dome smoothness – higher values produce steeper cliffs (0.5–6.0). */
    public static final ModConfigSpec.DoubleValue ARCH_SHAPE_EXPONENT;
    /** Beach ring width as fraction of the island radius (0.0 – 0.45). */
    public static final ModConfigSpec.DoubleValue ARCH_BEACH_BAND;

    // ── Large-Sparse preset (deep oceans) ─────────────────────────────────────

    public static final ModConfigSpec.IntValue    LARGE_RADIUS_MIN;
    /**
     * Same nine settings as the archipelago preset, read for deep ocean variants. Only the
     * defaults differ, for example a radius of 20–26 instead of 18–24.
     */
    public static final ModConfigSpec.IntValue    LARGE_RADIUS_MAX;
    public static final ModConfigSpec.IntValue    LARGE_HEIGHT_MIN;
    public static final ModConfigSpec.IntValue    LARGE_HEIGHT_MAX;
    public static final ModConfigSpec.IntValue    LARGE_DEPTH_MIN;
    public static final ModConfigSpec.IntValue    LARGE_DEPTH_MAX;
    /**
     * Defaults to 22, more than twice the archipelago's 10, so large islands need much deeper
     * water.
     */
    public static final ModConfigSpec.IntValue    LARGE_MIN_OCEAN_DEPTH;
    public static final ModConfigSpec.DoubleValue LARGE_SHAPE_EXPONENT;
    public static final ModConfigSpec.DoubleValue LARGE_BEACH_BAND;

    // ── Tropical preset (warm / lukewarm oceans) ──────────────────────────────

    public static final ModConfigSpec.IntValue    TROP_RADIUS_MIN;
    /**
     * Tropical counterparts of the archipelago settings, used for warm and lukewarm oceans, with
     * smaller default radii of 14–22.
     */
    public static final ModConfigSpec.IntValue    TROP_RADIUS_MAX;
    public static final ModConfigSpec.IntValue    TROP_HEIGHT_MIN;
    public static final ModConfigSpec.IntValue    TROP_HEIGHT_MAX;
    public static final ModConfigSpec.IntValue    TROP_DEPTH_MIN;
    public static final ModConfigSpec.IntValue    TROP_DEPTH_MAX;
    public static final ModConfigSpec.IntValue    TROP_MIN_OCEAN_DEPTH;
    public static final ModConfigSpec.DoubleValue TROP_SHAPE_EXPONENT;
    public static final ModConfigSpec.DoubleValue TROP_BEACH_BAND;

    /**
     * The spec holding every entry defined in the static block; each public handle above is one of
     * its values.
     */
    public static final ModConfigSpec SPEC;

    static {
        // Builder whose current path is changed by push and pop. Every define lands at that path,
        // so the push/pop calls below must stay balanced.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // ── Global ─────────────────────────────────────────────────────────────
        b.push("global");
        // Stored at global.enabled with default true; define with a boolean default yields a
        // BooleanValue toggle.
        ENABLED = b
            .comment("Master on/off switch for all TalleDor island generation.")
            .define("enabled", true);

        VERBOSE_LOGGING = b
            .comment("Log every island placement to the console (disable in production).")
            .define("verbose_logging", false);

        RARE_THEMES_ENABLED = b
            .comment("Allow rare island biome themes: Volcanic, Coral, Nether Crimson, Nether Warped.")
            .define("rare_themes_enabled", true);
        // Returns to the root path; without it the next push would nest spawn_island inside global
        // and change every key below.
        b.pop();

        // ── Spawn Island ───────────────────────────────────────────────────────
        b.comment("Size of the hand-crafted spawn island placed at world origin.").push("spawn_island");
        // Accepted range 10–200 with default 36; together with radius_max the default span is 36
        // to 48 blocks.
        SPAWN_RADIUS_MIN = b
            .comment("Minimum spawn island radius in blocks.")
            .defineInRange("radius_min", 36, 10, 200);

        SPAWN_RADIUS_MAX = b
            .comment("Maximum spawn island radius in blocks.")
            .defineInRange("radius_max", 48, 10, 200);

        // Heights accept 2–64 and default to a 10–16 block span above sea level.
        SPAWN_HEIGHT_MIN = b
            .comment("Minimum height above sea level.")
            .defineInRange("height_min", 10, 2, 64);

        SPAWN_HEIGHT_MAX = b
            .comment("Maximum height above sea level.")
            .defineInRange("height_max", 16, 2, 64);

        // Closes spawn_island so that features opens at the top level.
        b.pop();

        // ── Features ───────────────────────────────────────────────────────────
        b.comment("Toggle and tune individual world-gen features.").push("features");
        // Every toggle in this section defaults to true, so a fresh config turns each feature on.
        STARTER_SHACK_ENABLED = b
            .comment("Place a starter shack with chest and villagers on the spawn island.")
            .define("starter_shack_enabled", true);

        END_PORTAL_ENABLED = b
            .comment("Generate a hidden End Portal room below the spawn island.")
            .define("end_portal_enabled", true);

        CAVE_ENABLED = b
            .comment("Generate secret loot caves inside islands.")
            .define("cave_enabled", true);

        // Default 0.40: over 100 qualifying islands, roughly 40 would be expected to receive a
        // cave. The range 0.0–1.0 keeps it a valid probability.
        CAVE_CHANCE = b
            .comment("Probability (0.0–1.0) that a qualifying island gets a cave.")
            .defineInRange("cave_chance", 0.40, 0.0, 1.0);

        CAVE_LOOT_ENABLED = b
            .comment("Place a chest and optional spawner inside caves.")
            .define("cave_loot_enabled", true);

        ANIMAL_SPAWNING_ENABLED = b
            .comment("Spawn theme-appropriate animals on islands.")
            .define("animal_spawning_enabled", true);

        SUB_OCEAN_CAVES_ENABLED = b
            .comment("Generate intricate cave networks with ores, dungeons, and boss chambers below the ocean floor.")
            .define("sub_ocean_caves_enabled", true);
        b.pop();

        // ── Loot / Barrels ─────────────────────────────────────────────────────
        b.comment("Control ocean barrel spawning and loot tiers.").push("loot");
        BARREL_SPAWN_ENABLED = b
            .comment("Whether ocean loot barrels should spawn at all.")
            .define("barrel_spawn_enabled", true);

        // Both count bounds default to 1, so the default span is exactly one barrel; each accepts
        // 1–16 independently of the other.
        BARREL_COUNT_MIN = b
            .comment("Minimum number of barrels placed per spawn event (1 = vanilla density).")
            .defineInRange("barrel_count_min", 1, 1, 16);

        BARREL_COUNT_MAX = b
            .comment("Maximum number of barrels placed per spawn event (raise to increase density).")
            .defineInRange("barrel_count_max", 1, 1, 16);

        // Defaults are 0.30 for uncommon and 0.08 for rare; the two are separate entries, and
        // nothing here ties one to the other.
        BARREL_UNCOMMON_CHANCE = b
            .comment("Probability (0.0–1.0) that a barrel contains one uncommon item.")
            .defineInRange("barrel_uncommon_chance", 0.30, 0.0, 1.0);

        BARREL_RARE_CHANCE = b
            .comment("Probability (0.0–1.0) that a barrel contains one rare item.")
            .defineInRange("barrel_rare_chance", 0.08, 0.0, 1.0);
        // Closes loot. The three preset sections that follow reuse identical key names, which stay
        // distinct only because each is pushed under its own section.
        b.pop();

        // ── Archipelago preset ─────────────────────────────────────────────────
        b.comment(
            "Archipelago preset – spawns in standard, cold and frozen oceans.",
            "Radius/height/depth are sampled as random integers between [min, max].",
            "shape_exponent controls how steeply the island tapers (higher = steeper cliffs).",
            "beach_band is the fraction of the radius treated as shoreline (0.0 – 0.45).",
            "min_ocean_depth – island only places if the ocean floor is at least this many",
            "  blocks below sea level."
        ).push("archipelago");
        // Radius range accepts 6–300, wider than the spawn island's 10–200; defaults give
        // archipelago islands 18 to 24 blocks.
        ARCH_RADIUS_MIN = b.comment("Minimum island radius in blocks.").defineInRange("radius_min", 18, 6, 300);
        ARCH_RADIUS_MAX = b.comment("Maximum island radius in blocks.").defineInRange("radius_max", 24, 6, 300);
        ARCH_HEIGHT_MIN = b.comment("Minimum height above sea level.").defineInRange("height_min", 6, 2, 64);
        ARCH_HEIGHT_MAX = b.comment("Maximum height above sea level.").defineInRange("height_max", 14, 2, 64);
        // Depth below the ocean floor accepts 2–40 and defaults to 3–8 blocks for this preset.
        ARCH_DEPTH_MIN = b.comment("Minimum depth below ocean floor.").defineInRange("depth_min", 3, 2, 40);
        ARCH_DEPTH_MAX = b.comment("Maximum depth below ocean floor.").defineInRange("depth_max", 8, 2, 40);
        ARCH_MIN_OCEAN_DEPTH = b.comment("Required ocean depth before an island can spawn.").defineInRange("min_ocean_depth", 10, 1, 64);
        // Accepted 0.5–6.0, default 2.0, which lies between the gentle 1.5 and steep 4.0 examples
        // named in the entry comment.
        ARCH_SHAPE_EXPONENT = b.comment("Dome smoothness (1.5=gentle hill, 4.0=steep).").defineInRange("shape_exponent", 2.0, 0.5, 6.0);
        // Worked example: the default 0.35 on a 20-block radius gives 0.35 × 20 = 7 blocks of
        // beach. The 0.45 cap keeps the beach under half the radius.
        ARCH_BEACH_BAND = b.comment("Beach width as fraction of radius (0.0–0.45).").defineInRange("beach_band", 0.35, 0.0, 0.45);
        // Closes archipelago before large_sparse.
        b.pop();

        // ── Large-Sparse preset ────────────────────────────────────────────────
        b.comment("Large-sparse preset – spawns in deep ocean variants.")
         .push("large_sparse");
        // Slightly larger defaults than archipelago: radius 20–26, height 8–18, depth 6–12.
        LARGE_RADIUS_MIN = b.comment("Minimum island radius in blocks.").defineInRange("radius_min", 20, 6, 300);
        LARGE_RADIUS_MAX = b.comment("Maximum island radius in blocks.").defineInRange("radius_max", 26, 6, 300);
        LARGE_HEIGHT_MIN = b.comment("Minimum height above sea level.").defineInRange("height_min", 8, 2, 64);
        LARGE_HEIGHT_MAX = b.comment("Maximum height above sea level.").defineInRange("height_max", 18, 2, 64);
        LARGE_DEPTH_MIN = b.comment("Minimum depth below ocean floor.").defineInRange("depth_min", 6, 2, 40);
        LARGE_DEPTH_MAX = b.comment("Maximum depth below ocean floor.").defineInRange("depth_max", 12, 2, 40);
        LARGE_MIN_OCEAN_DEPTH = b.comment("Required ocean depth before an island can spawn.").defineInRange("min_ocean_depth", 22, 1, 64);
        LARGE_SHAPE_EXPONENT = b.comment("Dome smoothness (1.5=gentle hill, 4.0=steep).").defineInRange("shape_exponent", 2.0, 0.5, 6.0);
        // Default 0.25 on a 20-block radius gives a 5-block beach, narrower than the archipelago's
        // 7 at the same radius.
        LARGE_BEACH_BAND = b.comment("Beach width as fraction of radius (0.0–0.45).").defineInRange("beach_band", 0.25, 0.0, 0.45);
        b.pop();

        // ── Tropical preset ────────────────────────────────────────────────────
        b.comment("Tropical preset – spawns in warm and lukewarm oceans.")
         .push("tropical");
        // Smallest default radii of the three presets, 14–22, with heights of 4–10.
        TROP_RADIUS_MIN = b.comment("Minimum island radius in blocks.").defineInRange("radius_min", 14, 6, 300);
        TROP_RADIUS_MAX = b.comment("Maximum island radius in blocks.").defineInRange("radius_max", 22, 6, 300);
        TROP_HEIGHT_MIN = b.comment("Minimum height above sea level.").defineInRange("height_min", 4, 2, 64);
        TROP_HEIGHT_MAX = b.comment("Maximum height above sea level.").defineInRange("height_max", 10, 2, 64);
        TROP_DEPTH_MIN = b.comment("Minimum depth below ocean floor.").defineInRange("depth_min", 3, 2, 40);
        TROP_DEPTH_MAX = b.comment("Maximum depth below ocean floor.").defineInRange("depth_max", 7, 2, 40);
        // Default 9 is the lowest required ocean depth among the presets (archipelago 10, large
        // 22).
        TROP_MIN_OCEAN_DEPTH = b.comment("Required ocean depth before an island can spawn.").defineInRange("min_ocean_depth", 9, 1, 64);
        TROP_SHAPE_EXPONENT = b.comment("Dome smoothness (1.5=gentle hill, 4.0=steep).").defineInRange("shape_exponent", 2.0, 0.5, 6.0);
        // Widest default beach at 0.40, close to the 0.45 cap; on a 14-block radius that is 0.40 ×
        // 14 = 5.6 blocks.
        TROP_BEACH_BAND = b.comment("Beach width as fraction of radius (0.0–0.45).").defineInRange("beach_band", 0.40, 0.0, 0.45);
        b.pop();

        // Built last so the spec captures every entry defined above; a define placed after this
        // call would not be part of SPEC.
        SPEC = b.build();
    }
}
