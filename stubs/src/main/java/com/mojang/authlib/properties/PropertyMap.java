// Stand-in for authlib: PropertyMap (the real one is a Guava ForwardingMultimap<String, Property>). Only what the mod uses.
package com.mojang.authlib.properties;

public class PropertyMap {
    public boolean putAll(PropertyMap other) { return false; }
}
