/*
 * Prepares a build's compiled classes and resources from packed library archives. In test mode it
 * only extracts the test archives' class files. Otherwise it extracts each library's classes,
 * resources and symbol list, then runs one aapt package command over the app's resources plus
 * every library's, producing the app's R source, a text symbol table and a packaged resource file.
 * The symbol table then supplies the final ids written into a separate R class for each library,
 * so extraction must finish before aapt runs and aapt must succeed before any library R is
 * written.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper run by Maven (exec-maven-plugin, JDK single-file launcher).
 *
 *   main BASEDIR TARGET: unpacks target/aars (classes into target/classes, res into target/aar-res),
 *                        runs Debian's aapt over the app's and the libraries' res (R.java for the app,
 *                        target/resources.ap_ for Robolectric) and writes each library's R class.
 *   test BASEDIR TARGET: unpacks the test-only AARs' classes into target/test-classes.
 */
public class AndroidBuild {

    /** src/main/java holds these R classes itself. */
    static final Set<String> GIVEN_R = Set.of("androidx.lifecycle.runtime", "androidx.lifecycle.viewmodel.savedstate");
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] picks the mode, args[1] is the project folder and args[2] the build output
        // folder.
        Path base = Paths.get(args[1]), target = Paths.get(args[2]);
        if (args[0].equals("test")) {
            for (Path aar : aars(target.resolve("test-aars"))) unpackClasses(aar, target.resolve("test-classes"));
            return;
        }
        Path resRoot = target.resolve("aar-res");
        // The app's own res folder is the first -S; each library's res is appended after it, and
        // --auto-add-overlay lets those later folders add resources that the app folder lacks.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-S", base.resolve("src/main/res").toString()));
        // Keyed by library package; if two archives declare the same package, the later archive's
        // R.txt replaces the earlier one but keeps its first position.
        Map<String, Path> libraries = new LinkedHashMap<>();
        for (Path aar : aars(target.resolve("aars"))) {
            unpackClasses(aar, target.resolve("classes"));
            Path dir = resRoot.resolve(aar.getFileName().toString().replace(".aar", ""));
            String pkg = unpackResources(aar, dir);
            // A library with no res folder adds no -S, but its R.txt can still be recorded.
            if (Files.isDirectory(dir.resolve("res"))) command.addAll(List.of("-S", dir.resolve("res").toString()));
            if (pkg != null && Files.exists(dir.resolve("R.txt"))) libraries.put(pkg, dir.resolve("R.txt"));
        }
        Path rOut = target.resolve("generated-sources/r");
        Files.createDirectories(rOut);
        Path symbols = resRoot.resolve("app-symbols");
        Files.createDirectories(symbols);
        // aapt writes the app's R.txt into the symbols folder, R.java under rOut and the packaged
        // resources to resources.ap_.
        command.addAll(List.of("--output-text-symbols", symbols.toString(), "-J", rOut.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        // A failed aapt run stops the build before any library R class is written from missing or
        // stale symbols.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Map<String, String> ids = readSymbols(symbols.resolve("R.txt"));
        for (Map.Entry<String, Path> library : libraries.entrySet()) {
            // These packages are skipped: those whose R classes src/main/java already holds, and
            // the app's own package, whose R.java aapt writes through -J.
            if (GIVEN_R.contains(library.getKey()) || library.getKey().equals("com.cyvelio.njanyathrikan")) continue;
            writeLibraryR(library.getKey(), library.getValue(), ids, rOut);
        }
    }

    static List<Path> aars(Path dir) throws IOException {
        // A missing folder yields an empty list, so a build without those archives just skips
        // them; sorting keeps the processing order, and thus overwrite order, stable.
        if (!Files.isDirectory(dir)) return List.of();
        try (var files = Files.list(dir)) {
            return files.filter(f -> f.toString().endsWith(".aar")).sorted().toList();
        }
    }

    /** Unzips classes.jar and libs/*.jar of an AAR into the given class folder. */
    static void unpackClasses(Path aar, Path classes) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                String name = entry.getName();
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(entry))) {
                        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                            // META-INF content is dropped except service registrations; as
                            // written, the && binds tighter than ||, so all directory entries are
                            // skipped as well.
                            if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services/")) continue;
                            Path out = classes.resolve(e.getName());
                            Files.createDirectories(out.getParent());
                            // Copies only the current entry's bytes; REPLACE_EXISTING means a
                            // same-named class in a later jar or archive overwrites the earlier
                            // one.
                            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }

    /** Copies res/ and R.txt of an AAR, rewriting what aapt 1 can't read; returns the library package. */
    static String unpackResources(Path aar, Path dir) throws IOException {
        String pkg = null;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                String name = entry.getName();
                if (entry.isDirectory()) continue;
                byte[] data = zip.getInputStream(entry).readAllBytes();
                if (name.equals("AndroidManifest.xml")) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(data, "UTF-8"));
                    // Takes the first package attribute; with no manifest or no match pkg stays
                    // null, and main then records no R class for this library.
                    if (m.find()) pkg = m.group(1);
                } else if (name.equals("R.txt") || name.startsWith("res/")) {
                    // Only XML is rewritten; images and R.txt are copied byte for byte.
                    if (name.endsWith(".xml")) data = rewrite(name, new String(data, "UTF-8")).getBytes("UTF-8");
                    Path out = dir.resolve(name);
                    Files.createDirectories(out.getParent());
                    Files.write(out, data);
                }
            }
        }
        return pkg;
    }

    static String rewrite(String name, String xml) {
        if (name.startsWith("res/values")) {
            // For example <id name="title"/> becomes <item type="id" name="title"/>.
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // Drops format from an android: attr declaration whether it comes before or after the
            // name attribute.
            xml = xml.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                    .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
        } else {
            // Turns each id reference in layouts and other non-values files into a declaration, so
            // an id used only there still gets created.
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml;
    }

    /** "type name" to value, from aapt's text symbols. */
    static Map<String, String> readSymbols(Path file) throws IOException {
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(file)) {
            // A limit of 4 keeps a styleable array value such as "{ 0x7f010001, 0x7f010002 }"
            // whole despite its spaces; the line "int string app_name 0x7f0a0001" maps "string
            // app_name" to "0x7f0a0001".
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) ids.put(parts[1] + " " + parts[2], parts[3]);
        }
        return ids;
    }

    static void writeLibraryR(String pkg, Path rTxt, Map<String, String> ids, Path rOut) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] parts = line.split(" ", 4);
            if (parts.length < 3) continue;
            // Names come from the library's R.txt but values from the app's symbols, so library
            // constants match the ids in the final packaged resources; names the app build lacks
            // are left out.
            String value = ids.get(parts[1] + " " + parts[2]);
            if (value == null) continue;
            boolean array = parts[0].equals("int[]");
            types.computeIfAbsent(parts[1], t -> new StringBuilder())
                    .append("    public static ").append(array ? "final int[] " : "final int ").append(parts[2])
                    .append(" = ").append(array ? "new int[]" + value : value).append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        // The TreeMap emits nested classes in type-name order, such as attr before id before
        // string.
        for (Map.Entry<String, StringBuilder> type : types.entrySet()) {
            java.append("  public static final class ").append(type.getKey()).append(" {\n")
                    .append(type.getValue()).append("  }\n");
        }
        Path out = rOut.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, java.append("}\n"));
    }
}
