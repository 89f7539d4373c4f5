// Stand-in for Minecraft 1.16.5 (intermediary names): ReloadableResourceManagerImpl. Resources are
// read from the class path at assets/<namespace>/<path>, as the default and mod resource packs hold them.
package net.minecraft;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_3304 implements class_3300 {
    private static String path(class_2960 id) {
        return "assets/" + id.method_12836() + "/" + id.method_12832();
    }

    private static class_3298 open(URL url) throws IOException {
        InputStream in = url.openStream();
        return new class_3298() {
            @Override public InputStream method_14482() { return in; }
            @Override public void close() throws IOException { in.close(); }
        };
    }

    @Override
    public class_3298 method_14486(class_2960 id) throws IOException {
        URL url = getClass().getClassLoader().getResource(path(id));
        if (url == null) throw new FileNotFoundException(id.toString());
        return open(url);
    }

    @Override
    public List<class_3298> method_14489(class_2960 id) throws IOException {
        List<class_3298> all = new ArrayList<>();
        for (URL url : Collections.list(getClass().getClassLoader().getResources(path(id)))) all.add(open(url));
        if (all.isEmpty()) throw new FileNotFoundException(id.toString());
        return all;
    }

    @Override
    public boolean method_18234(class_2960 id) {
        return getClass().getClassLoader().getResource(path(id)) != null;
    }
}
