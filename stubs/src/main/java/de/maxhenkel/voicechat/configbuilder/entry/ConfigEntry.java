// Stand-in for Simple Voice Chat: ConfigEntry. Only what the mod uses.
package de.maxhenkel.voicechat.configbuilder.entry;

public interface ConfigEntry<T> {
    T get();
    ConfigEntry<T> set(T value);
    ConfigEntry<T> save();
}
