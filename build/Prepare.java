/*
 * Prepares the Android side of the build in one pass of main, in a fixed order. It clears the old
 * output, parses the app manifest into a DOM, then walks the AARs in argument order. Each AAR's
 * files are extracted, its permissions and application children are merged into that one DOM, and
 * its resource directory and package are collected into two lists. Only after the loop does it
 * strip tools attributes and write the merged manifest. aapt reads that manifest and both lists,
 * and the test config is written last, after aapt has succeeded.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * The build's Android step, run by Maven in generate-sources:
 * unpacks each AAR (classes into target/classes, res/assets/manifest into target/aar/N),
 * merges the libraries' permissions and application children into the app's manifest,
 * runs Debian's aapt once for the R classes of the app and of every library package and the
 * binary resources apk, and writes Robolectric's test_config.properties.
 * Arguments: project dir, framework-res.apk, the AAR files (path-separated, in resource order).
 */
public class Prepare {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public static void main(String[] args) throws Exception {
        // Made absolute so the apk and manifest paths handed to aapt and written into the config
        // don't depend on the working directory.
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path classes = target.resolve("classes");
        Path aarDir = target.resolve("aar");
        Path rDir = target.resolve("generated-sources/r");
        // Old AAR extracts and R sources are removed so a dropped library leaves nothing behind;
        // target/classes is only created, and files already in it are overwritten when extracted
        // again.
        deleteTree(aarDir);
        deleteTree(rDir);
        Files.createDirectories(classes);
        Files.createDirectories(rDir);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Needed for stripTools: without namespace awareness getNamespaceURI returns null and
        // tools attributes would survive.
        dbf.setNamespaceAware(true);
        Document app = dbf.newDocumentBuilder().parse(base.resolve("src/main/AndroidManifest.xml").toFile());
        Element appRoot = app.getDocumentElement();
        String appPackage = appRoot.getAttribute("package");
        // Takes the first application element; library permissions are inserted before it and
        // library components appended into it.
        Element application = (Element) appRoot.getElementsByTagName("application").item(0);

        // Both lists are filled across the AAR loop and read only when the aapt command is built.
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // With no third argument there are no AARs; "a.aar::b.aar" splits into three pieces, the
        // empty one skipped below.
        String[] aars = args.length > 2 ? args[2].split(File.pathSeparator) : new String[0];
        int n = 0;
        for (String aar : aars) {
            if (aar.isEmpty()) continue;
            // n counts only non-empty paths, so the extract directories are 0, 1, 2 in argument
            // order.
            Path out = aarDir.resolve(String.valueOf(n++));
            boolean hasRTxt = false;
            try (ZipFile zip = new ZipFile(aar)) {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                    ZipEntry entry = e.nextElement();
                    String name = entry.getName();
                    if (entry.isDirectory()) continue;
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        unzipClasses(zip.getInputStream(entry), classes);
                    } else if (name.startsWith("res/") || name.startsWith("assets/") || name.equals("AndroidManifest.xml")) {
                        Path file = out.resolve(name);
                        Files.createDirectories(file.getParent());
                        try (InputStream in = zip.getInputStream(entry)) {
                            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
                        }
                    } else if (name.equals("R.txt")) {
                        // R.txt is not extracted, only noted; getSize returns -1 when unknown,
                        // which also counts as present.
                        hasRTxt = entry.getSize() != 0;
                    }
                }
            }
            Path res = out.resolve("res");
            boolean hasRes = Files.isDirectory(res);
            if (hasRes) resDirs.add(res.toString());
            Path manifest = out.resolve("AndroidManifest.xml");
            if (!Files.exists(manifest)) continue;
            Document lib = dbf.newDocumentBuilder().parse(manifest.toFile());
            String libPackage = lib.getDocumentElement().getAttribute("package");
            // A package gets an R class only if it has resources or symbols, only once, and never
            // when it equals the app's own package.
            if ((hasRes || hasRTxt) && !packages.contains(libPackage) && !libPackage.equals(appPackage)) {
                packages.add(libPackage);
            }
            // Only direct uses-permission children of the library root are copied; duplicates of
            // existing permissions are not filtered.
            for (Node child = lib.getDocumentElement().getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element && ((Element) child).getTagName().equals("uses-permission")) {
                    appRoot.insertBefore(app.importNode(child, true), application);
                }
            }
            NodeList libApps = lib.getElementsByTagName("application");
            if (libApps.getLength() > 0) {
                for (Node child = libApps.item(0).getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child instanceof Element) application.appendChild(app.importNode(child, true));
                }
            }
        }

        Path merged = target.resolve("AndroidManifest.xml");
        stripTools(appRoot);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        StringWriter text = new StringWriter();
        t.transform(new DOMSource(app), new StreamResult(text));
        // ${applicationId} is replaced in the serialized text, so an attribute such as
        // "${applicationId}.provider" becomes the app package plus ".provider".
        Files.write(merged, text.toString().replace("${applicationId}", appPackage).getBytes("UTF-8"));

        Path apk = target.resolve("resources.ap_");
        // aapt takes the first match among -S directories left to right, so the app's res comes
        // first and wins over library resources.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", merged.toString(), "-I", args[1], "-J", rDir.toString(), "-F", apk.toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString());
        }
        // Packages are colon-joined, e.g. "a.lib:b.lib", and aapt writes an R class for each
        // beside the app's.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A failed aapt stops here, before the config is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, ("android_resource_apk=" + apk + "\nandroid_merged_manifest=" + merged
                + "\nandroid_custom_package=" + appPackage + "\n").getBytes("UTF-8"));
    }

    /**
     * Reads the nested jar straight from the outer zip stream; Files.copy stops at the end of each
     * entry, and META-INF entries are skipped.
     */
    static void unzipClasses(InputStream jar, Path classes) throws IOException {
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path file = classes.resolve(e.getName());
            Files.createDirectories(file.getParent());
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Drops tools: attributes, which only Gradle's manifest merger reads. */
    static void stripTools(Element element) {
        NamedNodeMap attributes = element.getAttributes();
        // Walks backwards because removal shifts later indices; going forward would skip the
        // attribute after each removed one.
        for (int i = attributes.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attributes.item(i);
            // The namespace test catches tools:* attributes; the name test catches the xmlns:tools
            // declaration, whose namespace is the XMLNS one.
            if ("http://schemas.android.com/tools".equals(a.getNamespaceURI())
                    || a.getName().equals("xmlns:tools")) element.removeAttributeNode(a);
        }
        for (Node c = element.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) stripTools((Element) c);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (java.util.stream.Stream<Path> walk = Files.walk(dir)) {
            // Reverse order puts "a/b/c" before "a/b", so each directory is already empty when it
            // is deleted.
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
