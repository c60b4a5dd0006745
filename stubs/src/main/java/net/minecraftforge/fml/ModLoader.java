// Stand-in for Forge's mod loader: finds the mods by their META-INF/mods.toml, constructs them, registers their
// event subscribers, runs registration, loads their configs and posts the loading events, as Forge does.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {
    /** Every registered object, by registry and id */
    public static final Map<ResourceKey<?>, Map<ResourceLocation, Object>> REGISTRIES = new LinkedHashMap<>();
    /** The items of each creative tab */
    public static final Map<ResourceKey<CreativeModeTab>, List<Item>> TAB_CONTENTS = new LinkedHashMap<>();
    /**
     * Only these five registries get a RegisterEvent, in this fixed order, whereas Forge posts one
     * for every registry.
     */
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(ForgeRegistries.ATTRIBUTES,
            ForgeRegistries.SOUND_EVENTS, ForgeRegistries.ENTITY_TYPES, ForgeRegistries.ITEMS, Registries.f_279569_);

    /** Loads every mod on the class path as the given side; config files go under gameDir/config. */
    public static void load(Dist dist, Path gameDir) throws Exception {
        FMLEnvironment.dist = dist;
        IEventBus modBus = new EventBus();
        new FMLJavaModLoadingContext(modBus);
        ForgeMod.ATTRIBUTES.register(modBus);

        Set<String> modIds = new HashSet<>();
        List<Class<?>> classes = scanMods(modIds);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && modIds.contains(mod.value())) type.getDeclaredConstructor().newInstance();
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && modIds.contains(subscriber.modid()))
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }

        for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER)
            modBus.post(new RegisterEvent(key, REGISTRIES.computeIfAbsent(key, k -> new LinkedHashMap<>())));
        modBus.post(new EntityAttributeCreationEvent());
        // Every config loads from gameDir/config here, whatever its type, whereas Forge keeps
        // SERVER configs per world and loads them when a server starts.
        ModLoadingContext.get().configs.forEach((file, spec) -> spec.load(gameDir.resolve("config").resolve(file)));
        modBus.post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) {
            modBus.post(new FMLClientSetupEvent());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
        }

        // Only two vanilla tabs and the mods' own tabs get a BuildCreativeModeTabContentsEvent,
        // posted once during load, whereas Forge posts it for every tab whenever tab contents are
        // built.
        List<ResourceKey<CreativeModeTab>> tabs = new ArrayList<>(List.of(CreativeModeTabs.f_256731_, CreativeModeTabs.f_256797_));
        Map<ResourceLocation, Object> modTabs = REGISTRIES.get(Registries.f_279569_);
        modTabs.keySet().forEach(id -> tabs.add(ResourceKey.create(Registries.f_279569_, id)));
        for (ResourceKey<CreativeModeTab> key : tabs) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(key, new ArrayList<>());
            if (modTabs.get(key.m_135782_()) instanceof CreativeModeTab tab) tab.buildContents(event);
            modBus.post(event);
            TAB_CONTENTS.put(key, event.getContents());
        }
    }

    /** The classes of every mod root (a folder or jar holding META-INF/mods.toml), unloaded; collects the mod ids. */
    private static List<Class<?>> scanMods(Set<String> modIds) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            try (InputStream in = url.openStream()) {
                for (Config mod : new TomlParser().parse(in).<List<Config>>get("mods")) modIds.add(mod.get("modId"));
            }
            URI root = URI.create(url.toString().replaceFirst("META-INF/mods\\.toml$", ""));
            try (FileSystem jar = root.getScheme().equals("jar") ? FileSystems.newFileSystem(root, Map.of()) : null;
                    Stream<Path> files = Files.walk(jar != null ? jar.getPath("/") : Path.of(root))) {
                Path base = jar != null ? jar.getPath("/") : Path.of(root);
                for (Path file : files.filter(f -> f.toString().endsWith(".class") && !f.toString().contains("-")).toList()) {
                    String name = base.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                }
            }
        }
        return classes;
    }
}
