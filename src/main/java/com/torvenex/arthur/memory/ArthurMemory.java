/*
 * Keeps per-world memory of block positions grouped into named categories, along with an
 * observation counter and a capped aggression level. rememberPlace either reinforces a known
 * position or appends a new one, evicting the earliest addition when a category is full, and the
 * query methods then pick positions by strength or by recency. m_7176_ writes everything to NBT,
 * load rebuilds an instance from it, and get hands both to a ServerLevel under DATA_NAME. Each
 * public method that changes state calls m_77762_ once the change is made.
 */
package com.torvenex.arthur.memory;

import com.torvenex.arthur.config.ModConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class ArthurMemory extends SavedData {
    private static final String DATA_NAME = "arthur_memory";

    /**
     * Only keys present here can receive memories. The constructor seeds ten and load may add
     * more, which changes the per-category cap.
     */
    private final Map<String, List<MemoryEntry>> memories = new HashMap<>();
    private int totalObservations = 0;
    private int aggressionLevel = 0;

    public ArthurMemory() {
        initMemoryCategories();
    }

    private void initMemoryCategories() {
        memories.put("visited_places", new ArrayList<>());
        memories.put("frequent_paths", new ArrayList<>());
        memories.put("home_location", new ArrayList<>());
        memories.put("mining_locations", new ArrayList<>());
        memories.put("visited_villages", new ArrayList<>());
        memories.put("sleep_time", new ArrayList<>());
        memories.put("hiding_spots", new ArrayList<>());
        memories.put("ignored_areas", new ArrayList<>());
        memories.put("death_locations", new ArrayList<>());
        memories.put("favorite_spots", new ArrayList<>());
    }

    // Memory operations
    public void rememberPlace(String category, BlockPos pos) {
        List<MemoryEntry> entries = memories.get(category);
        // An unknown category is ignored and does not count as an observation.
        if (entries == null) return;

        int maxMemory = ModConfig.MAX_MEMORY_SIZE.get();
        // The overall limit is split evenly across the categories present, with the remainder
        // dropped. A limit of 500 or 505 with the ten default categories gives each category at
        // most 50.
        int categoryMax = maxMemory / memories.size();

        // Find existing entry
        Optional<MemoryEntry> existing = entries.stream()
                .filter(e -> e.pos.equals(pos))
                .findFirst();

        if (existing.isPresent()) {
            MemoryEntry entry = existing.get();
            // A repeat sighting adds the configured learning speed to the strength, so 1.0 becomes
            // 1.5 with a speed of 0.5. The entry keeps its place in the list.
            entry.strength += ModConfig.LEARNING_SPEED.get();
            entry.lastSeen = System.currentTimeMillis();
        } else {
            // Add new memory, remove oldest if at capacity
            if (entries.size() >= categoryMax) {
                // Index 0 is the earliest-added entry, because new entries are appended and
                // reinforced ones never move, so eviction ignores strength and lastSeen.
                entries.remove(0);
            }
            entries.add(new MemoryEntry(pos, 1.0f, System.currentTimeMillis()));
        }

        // Counted for new and repeat sightings alike.
        totalObservations++;
        m_77762_();
    }

    public BlockPos getStrongestMemory(String category) {
        List<MemoryEntry> entries = memories.get(category);
        // Returns null both for an unknown category and for one with no entries.
        if (entries == null || entries.isEmpty()) return null;

        return entries.stream()
                .max(Comparator.comparingDouble(e -> e.strength))
                .map(e -> e.pos)
                .orElse(null);
    }

    public BlockPos getRecentMemory(String category) {
        List<MemoryEntry> entries = memories.get(category);
        if (entries == null || entries.isEmpty()) return null;

        return entries.stream()
                .max(Comparator.comparingLong(e -> e.lastSeen))
                .map(e -> e.pos)
                .orElse(null);
    }

    public List<BlockPos> getAllMemories(String category) {
        List<MemoryEntry> entries = memories.get(category);
        // An unknown category gives an empty immutable list. A known one gives a new list of
        // positions in insertion order.
        if (entries == null) return List.of();
        return entries.stream().map(e -> e.pos).collect(Collectors.toList());
    }

    public boolean knowsLocation(String category, BlockPos pos) {
        List<MemoryEntry> entries = memories.get(category);
        if (entries == null) return false;
        return entries.stream().anyMatch(e -> e.pos.equals(pos));
    }

    public int getTotalObservations() {
        return totalObservations;
    }

    public int getAggressionLevel() {
        return aggressionLevel;
    }

    public void increaseAggression(int amount) {
        // Capped at 100 but not floored, so 95 plus 10 gives 100, while a negative amount can take
        // it below 0.
        aggressionLevel = Math.min(100, aggressionLevel + amount);
        m_77762_();
    }

    public void resetAggression() {
        aggressionLevel = 0;
        m_77762_();
    }

    public int getMemoryCount(String category) {
        List<MemoryEntry> entries = memories.get(category);
        return entries == null ? 0 : entries.size();
    }

    // Data saving
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Writes the two counters, then one list per category under "memories", with each entry
        // stored as pos, strength and lastSeen. load reads back the same keys.
        tag.m_128405_("totalObservations", totalObservations);
        tag.m_128405_("aggressionLevel", aggressionLevel);

        CompoundTag memoriesTag = new CompoundTag();
        for (Map.Entry<String, List<MemoryEntry>> entry : memories.entrySet()) {
            ListTag listTag = new ListTag();
            for (MemoryEntry me : entry.getValue()) {
                CompoundTag meTag = new CompoundTag();
                meTag.m_128365_("pos", NbtUtils.m_129224_(me.pos));
                meTag.m_128350_("strength", me.strength);
                meTag.m_128356_("lastSeen", me.lastSeen);
                listTag.add(meTag);
            }
            memoriesTag.m_128365_(entry.getKey(), listTag);
        }
        tag.m_128365_("memories", memoriesTag);

        return tag;
    }

    public static ArthurMemory load(CompoundTag tag) {
        // Starts from the constructor, so all ten default categories exist even if the tag lacks
        // them. Categories found in the tag replace the empty defaults.
        ArthurMemory memory = new ArthurMemory();
        memory.totalObservations = tag.m_128451_("totalObservations");
        memory.aggressionLevel = tag.m_128451_("aggressionLevel");

        CompoundTag memoriesTag = tag.m_128469_("memories");
        for (String key : memoriesTag.m_128431_()) {
            ListTag listTag = memoriesTag.m_128437_(key, 10);
            List<MemoryEntry> entries = new ArrayList<>();
            for (int i = 0; i < listTag.size(); i++) {
                CompoundTag meTag = listTag.m_128728_(i);
                BlockPos pos = NbtUtils.m_129239_(meTag.m_128469_("pos"));
                float strength = meTag.m_128457_("strength");
                long lastSeen = meTag.m_128454_("lastSeen");
                entries.add(new MemoryEntry(pos, strength, lastSeen));
            }
            memory.memories.put(key, entries);
        }

        return memory;
    }

    // Static getter
    public static ArthurMemory get(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            // Passes load and the no-argument constructor, together with DATA_NAME, to the object
            // returned by m_8895_.
            return serverLevel.m_8895_().m_164861_(ArthurMemory::load, ArthurMemory::new, DATA_NAME);
        }
        // Any other level gets a new, empty instance on every call, and it is not shared with
        // later calls.
        return new ArthurMemory();
    }

    public static class MemoryEntry {
        public BlockPos pos;
        public float strength;
        /**
         * lastSeen holds wall-clock milliseconds from System.currentTimeMillis. All fields are
         * public and mutable so that rememberPlace can update them in place.
         */
        public long lastSeen;

        public MemoryEntry(BlockPos pos, float strength, long lastSeen) {
            this.pos = pos;
            this.strength = strength;
            this.lastSeen = lastSeen;
        }
    }
}
