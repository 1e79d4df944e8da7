/*
 * Stand-in for the kotlin-android-extensions compiler plugin, which cannot run in a Maven build.
 * It does that plugin's work for the imports kotlinx.android.synthetic.main.<layout>.* and
 * kotlinx.android.synthetic.main.<layout>.view.*: for every res/layout file it writes those two
 * packages, with one extension val per view id, on Activity and on View, found by
 * findViewById and typed from the view's tag.
 *
 * Usage: java stubs/synthetic/Synthetic.java <res dir> <output source dir>
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Synthetic {
    private static final Set<String> VIEW_PACKAGE = Set.of("View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView");

    public static void main(String[] args) throws Exception {
        Path output = Path.of(args[1]);
        List<Path> layouts;
        try (Stream<Path> files = Files.walk(Path.of(args[0]))) {
            layouts = files.filter(p -> p.getParent().getFileName().toString().startsWith("layout")
                    && p.toString().endsWith(".xml")).toList();
        }
        for (Path layout : layouts) {
            String name = layout.getFileName().toString().replace(".xml", "");
            StringBuilder onActivity = new StringBuilder();
            StringBuilder onView = new StringBuilder();
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(layout.toFile())
                    .getElementsByTagName("*");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                String id = element.getAttribute("android:id");
                if (!id.startsWith("@+id/") && !id.startsWith("@id/")) continue;
                id = id.substring(id.indexOf('/') + 1);
                String type = typeOf(element.getTagName());
                String getter = " get() = findViewById<" + type + ">(com.norrivio.currency.R.id." + id + ")\n";
                onActivity.append("val android.app.Activity.").append(id).append(": ").append(type).append(getter);
                onView.append("val android.view.View.").append(id).append(": ").append(type).append(getter);
            }
            write(output, name, "", onActivity);
            write(output, name, ".view", onView);
        }
    }

    private static String typeOf(String tag) {
        if (tag.contains(".")) return tag;
        if (tag.equals("include") || tag.equals("merge")) return "android.view.View";
        return (VIEW_PACKAGE.contains(tag) ? "android.view." : "android.widget.") + tag;
    }

    private static void write(Path output, String layout, String suffix, StringBuilder members) throws Exception {
        String packageName = "kotlinx.android.synthetic.main." + layout + suffix;
        Path file = output.resolve(packageName.replace('.', '/')).resolve("Views.kt");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "package " + packageName + "\n\n" + members);
    }
}
