/*
 * Source copying runs on every call, ahead of the skip check, so only the AAR, resource and R
 * steps are cached behind a SHA-1 stamp. The stamp is written last, after aapt and the library R
 * files succeed, so a failed run repeats on the next build. One set of attribute names is shared
 * across the run: the app's values fill it first, then fixRes adds each library's in sorted AAR
 * order, so the first definition of a name stays and later ones become references. Symbols read
 * from each AAR's R.txt keep only their names, and their values come from the table aapt writes
 * for the linked whole.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * The Android step of the build, JDK only. Run by Maven in generate-sources:
 * java tools/AndroidPrep.java BASEDIR TARGETDIR
 *
 * 1. Copies src/main/java and the stand-ins in stubs/ into target/src-built,
 *    and src/test/java into target/test-built.
 * 2. Explodes each AAR listed in target/aars.txt and unzips its classes into target/classes.
 * 3. Links the app's res with every library's res with Debian's aapt (v1): writes the app's R,
 *    the table's R.txt and target/aapt/resources.ap_.
 * 4. Writes a small R for each library package with only the symbols of that library.
 * Steps 2 to 4 are skipped while their inputs are unchanged.
 */
public class AndroidPrep {
    /**
     * Passed to aapt as -I so references to android: resources and attributes resolve against the
     * platform; it is included, not packaged.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * Needs at least two arguments, the base and target directories; target/aars.txt must exist or
     * reading it throws.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        copySources(base, target);

        Path aarList = target.resolve("aars.txt");
        List<Path> aars = new ArrayList<>();
        // aars.txt holds one line of paths joined by the platform path separator, e.g.
        // "a.aar:b.aar" on Unix gives two paths; an empty file yields none.
        for (String p : new String(Files.readAllBytes(aarList), StandardCharsets.UTF_8).trim().split(File.pathSeparator)) {
            if (!p.isEmpty()) aars.add(Paths.get(p));
        }
        // Sorting makes the stamp, the -S overlay order and which library's attribute definition
        // wins independent of the order the AARs were listed in.
        Collections.sort(aars);
        String stamp = inputsStamp(base, aars);
        Path stampFile = target.resolve("aapt/inputs.stamp");
        Path classesMark = target.resolve("classes/.aar-classes");
        // Both the stamp and the marker are required, so a classes directory emptied since the
        // last run forces the AARs to be unpacked again even with an equal stamp.
        if (Files.exists(stampFile) && Files.exists(classesMark)
                && new String(Files.readAllBytes(stampFile), StandardCharsets.UTF_8).equals(stamp)) {
            System.out.println("AndroidPrep: resources and AARs unchanged");
            return;
        }
        Path exploded = target.resolve("aars");
        // Only the unpacked AARs are cleared; classes already in target/classes are overwritten
        // entry by entry, not removed.
        deleteTree(exploded);
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        List<Path> libRes = new ArrayList<>();
        Map<String, Set<String>> libSymbols = new TreeMap<>();
        // Filled from the app's own res first, so the app's attribute definitions take precedence
        // over every library's.
        Set<String> attrs = new HashSet<>();
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) collectAttrs(appRes, attrs);
        for (Path aar : aars) {
            // The folder is named after the file name with .aar cut off, e.g. lib-1.0.aar unpacks
            // into aars/lib-1.0.
            String key = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = exploded.resolve(key);
            unzip(aar, dir, null);
            Path jar = dir.resolve("classes.jar");
            // classes.jar and every jar under libs go into one classes tree; an entry that appears
            // in two jars keeps the one unpacked last.
            if (Files.exists(jar)) unzip(jar, classes, null);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> s = Files.list(libs)) {
                    for (Path l : s.filter(f -> f.toString().endsWith(".jar")).collect(Collectors.toList())) unzip(l, classes, null);
                }
            }
            Path res = dir.resolve("res");
            // A res folder holding only empty directories is left out, so aapt is not given an -S
            // with nothing in it.
            if (Files.isDirectory(res) && hasFiles(res)) {
                Path fixed = dir.resolve("res-fixed");
                fixRes(res, fixed, attrs);
                libRes.add(fixed);
            }
            Path rtxt = dir.resolve("R.txt");
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            if (pkg != null && Files.exists(rtxt)) {
                // Symbols are grouped by manifest package; AARs sharing a package merge into one
                // set, and the LinkedHashSet drops repeats while keeping first-seen order.
                Set<String> syms = libSymbols.computeIfAbsent(pkg, k -> new LinkedHashSet<>());
                for (String line : Files.readAllLines(rtxt, StandardCharsets.UTF_8)) {
                    String[] f = line.trim().split("\\s+");
                    // Keeps the java type, resource type and name and drops the library's own
                    // value, e.g. "int attr colorPrimary 0x7f010001" becomes "int attr
                    // colorPrimary"; the value is taken later from the linked table.
                    if (f.length >= 3) syms.add(f[0] + " " + f[1] + " " + f[2]);
                }
            }
        }
        // Written once every jar is unpacked and before aapt runs, so it marks the classes as
        // complete even if linking then fails.
        Files.write(classesMark, new byte[0]);

        Path rDir = target.resolve("generated-sources/r");
        // Cleared so an R for a library no longer listed does not stay behind.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Path aaptDir = target.resolve("aapt");
        Files.createDirectories(aaptDir);
        // -f overwrites old output, -m puts R.java under package folders in -J, and
        // --auto-add-overlay lets later -S folders add resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK));
        // The app's res is given before any library's; aapt v1 lets the first -S folder holding a
        // resource win, so app resources override library ones.
        if (Files.isDirectory(appRes)) cmd.addAll(Arrays.asList("-S", appRes.toString()));
        for (Path r : libRes) cmd.addAll(Arrays.asList("-S", r.toString()));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(Arrays.asList("-A", assets.toString()));
        // --output-text-symbols writes R.txt into the aapt folder, which readSymbols reads back
        // below.
        cmd.addAll(Arrays.asList("--output-text-symbols", aaptDir.toString(), "-J", rDir.toString(),
                "-F", aaptDir.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit aborts before the stamp is written, so the next build links again;
        // inheritIO sends aapt's messages to the build log.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String[]> table = readSymbols(aaptDir.resolve("R.txt"));
        String appPkg = manifestPackage(base.resolve("src/main/AndroidManifest.xml"));
        for (Map.Entry<String, Set<String>> e : libSymbols.entrySet()) {
            // The app's package is skipped because aapt already wrote its R through -J; writing it
            // again would replace that file with only the library's symbols.
            if (e.getKey().equals(appPkg) || e.getValue().isEmpty()) continue;
            writeLibraryR(rDir, e.getKey(), e.getValue(), table);
        }
        // Written last so the stamp only records inputs that went through every step.
        Files.write(stampFile, stamp.getBytes(StandardCharsets.UTF_8));
    }

    /** Copies the sources to build into target/src-built (leaving out stubs/backend) and the tests into target/test-built. */
    static void copySources(Path base, Path target) throws IOException {
        // Runs on every build, even when the resource steps are skipped; both output trees are
        // deleted first, so a source removed from the project also leaves the build.
        Path out = target.resolve("src-built");
        deleteTree(out);
        copyTree(base.resolve("src/main/java"), out, Collections.emptySet());
        // Stubs land in the same tree as the main sources, so a stub whose relative path matches a
        // main source makes Files.copy throw, since no replace option is given.
        copyTree(base.resolve("stubs"), out, Collections.singleton("backend"));
        Path testsOut = target.resolve("test-built");
        deleteTree(testsOut);
        copyTree(base.resolve("src/test/java"), testsOut, Collections.emptySet());
    }

    static void copyTree(Path from, Path to, Set<String> skip) throws IOException {
        if (!Files.isDirectory(from)) return;
        Files.walkFileTree(from, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes a) throws IOException {
                // Paths are compared in slash form relative to from, so "backend" matches only the
                // folder directly under it; the root itself has the empty path.
                if (skip.contains(rel(from, dir))) return FileVisitResult.SKIP_SUBTREE;
                Files.createDirectories(to.resolve(from.relativize(dir).toString()));
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes a) throws IOException {
                String r = rel(from, file);
                // Only .kt and .java files are copied; anything else in these trees stays out of
                // the build.
                if (!skip.contains(r) && (r.endsWith(".kt") || r.endsWith(".java"))) {
                    Files.copy(file, to.resolve(r), StandardCopyOption.COPY_ATTRIBUTES);
                }
                return FileVisitResult.CONTINUE;
            }
        });
    }

    static String rel(Path from, Path p) {
        return from.relativize(p).toString().replace(File.separatorChar, '/');
    }

    /**
     * Hashes, for each input in order, its path and, when it exists, its size and modification
     * time; content is not read, so a change is seen only through one of these.
     */
    static String inputsStamp(Path base, List<Path> aars) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        List<Path> inputs = new ArrayList<>(aars);
        inputs.add(base.resolve("tools/AndroidPrep.java"));
        inputs.add(base.resolve("src/main/AndroidManifest.xml"));
        for (String d : new String[]{"src/main/res", "src/main/assets"}) {
            Path dir = base.resolve(d);
            if (Files.isDirectory(dir)) {
                try (Stream<Path> s = Files.walk(dir)) {
                    // Sorted so the file system's walk order does not change the hash.
                    inputs.addAll(s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()));
                }
            }
        }
        for (Path p : inputs) {
            md.update(p.toString().getBytes(StandardCharsets.UTF_8));
            // A listed file that is missing still adds its path, so its later appearance changes
            // the stamp.
            if (Files.exists(p)) {
                md.update(Long.toString(Files.size(p)).getBytes(StandardCharsets.UTF_8));
                md.update(Long.toString(Files.getLastModifiedTime(p).toMillis()).getBytes(StandardCharsets.UTF_8));
            }
        }
        StringBuilder sb = new StringBuilder();
        // Hex-encodes the 20-byte digest, two digits per byte, e.g. 0x0a becomes "0a", giving 40
        // characters.
        for (byte b : md.digest()) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static void unzip(Path zip, Path to, String onlyPrefix) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                String name = e.getName();
                // Entries whose name contains ".." anywhere are skipped, which keeps
                // parent-directory steps out of the written paths and also drops names such as
                // a..b; a null onlyPrefix, as every caller here passes, keeps all other entries.
                if (name.contains("..") || (onlyPrefix != null && !name.startsWith(onlyPrefix))) continue;
                Path out = to.resolve(name);
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parent folders are made per file because a zip need not hold directory
                    // entries.
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse sorting puts every path before its parent, e.g. a/b/c before a/b, so each
            // directory is empty when deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Reads the raw text with a regex and takes the first package="..." found; a missing file
        // or no match gives null, which the callers treat as no package.
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    static org.w3c.dom.Document parse(Path file) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Without namespace support, prefixed names stay literal, so fixValues can test attr names
        // for the android: prefix as plain text.
        f.setNamespaceAware(false);
        return f.newDocumentBuilder().parse(file.toFile());
    }

    static List<Element> children(Element parent, String tag) {
        List<Element> out = new ArrayList<>();
        // Looks only at direct child elements, skipping text and comment nodes; a null tag accepts
        // every element.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag))) out.add((Element) n);
        }
        return out;
    }

    static boolean definesAttr(Element attr) {
        // An attr with a format or any child element such as enum or flag defines the attribute; a
        // bare <attr name="x"/> only refers to one defined elsewhere.
        return attr.hasAttribute("format") || !children(attr, null).isEmpty();
    }

    static void collectAttrs(Path res, Set<String> attrs) throws Exception {
        try (Stream<Path> s = Files.walk(res)) {
            // Only XML directly in a values folder or a qualified one such as values-v21 is read.
            for (Path f : s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Element root = parse(f).getDocumentElement();
                for (Element a : children(root, "attr")) if (definesAttr(a)) attrs.add(a.getAttribute("name"));
                for (Element st : children(root, "declare-styleable")) {
                    for (Element a : children(st, "attr")) if (definesAttr(a)) attrs.add(a.getAttribute("name"));
                }
            }
        }
    }

    /** Copies a library's res with the rewrites aapt v1 needs. */
    static void fixRes(Path res, Path fixed, Set<String> attrs) throws Exception {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            // Sorted so files are handled in the same order every run, which fixes which duplicate
            // attr definition counts as first.
            files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        for (Path f : files) {
            Path out = fixed.resolve(res.relativize(f).toString());
            Files.createDirectories(out.getParent());
            String folder = f.getParent().getFileName().toString();
            if (folder.startsWith("values") && f.toString().endsWith(".xml")) {
                org.w3c.dom.Document doc = parse(f);
                // Rewriting values files also updates the shared attrs set, so later files and
                // libraries see these definitions as taken.
                fixValues(doc, attrs);
                Transformer t = TransformerFactory.newInstance().newTransformer();
                t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                t.transform(new DOMSource(doc), new StreamResult(out.toFile()));
            } else if (folder.startsWith("layout") && f.toString().endsWith(".xml")) {
                String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                // Turns each "@id/ reference into "@+id/ so aapt v1 creates ids a library layout
                // uses without declaring them; only values starting right after a double quote
                // change.
                Files.write(out, text.replace("\"@id/", "\"@+id/").getBytes(StandardCharsets.UTF_8));
            } else {
                Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void fixValues(org.w3c.dom.Document doc, Set<String> attrs) {
        Element root = doc.getDocumentElement();
        // The child list is a snapshot taken before the loop, so replacing or removing elements
        // below does not upset the iteration.
        for (Element e : children(root, null)) {
            switch (e.getTagName()) {
                case "id": {
                    // <id name="x"/> becomes <item type="id" name="x"/>; only the name is carried
                    // over.
                    Element item = doc.createElement("item");
                    item.setAttribute("type", "id");
                    item.setAttribute("name", e.getAttribute("name"));
                    root.replaceChild(item, e);
                    break;
                }
                case "attr":
                    // attrs.add returns false for a name already defined by the app or an earlier
                    // library, so a second top-level definition is removed and the first one
                    // stands; plain references are kept.
                    if (definesAttr(e) && !attrs.add(e.getAttribute("name"))) root.removeChild(e);
                    break;
                case "declare-styleable":
                    for (Element a : children(e, "attr")) {
                        String name = a.getAttribute("name");
                        if (name.startsWith("android:")) {
                            // android: attributes come from the framework, so any format given
                            // here is dropped and the entry stays a reference.
                            a.removeAttribute("format");
                        } else if (definesAttr(a) && !attrs.add(name)) {
                            // A repeated definition inside a styleable becomes a reference, losing
                            // its format and child elements but keeping the attr so the styleable
                            // keeps its index; e.g. a second library's <attr name="x"
                            // format="string"/> becomes <attr name="x"/>.
                            a.removeAttribute("format");
                            for (Element c : children(a, null)) a.removeChild(c);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** Reads aapt's R.txt: "type name" to {java type, value}. */
    static Map<String, String[]> readSymbols(Path rtxt) throws IOException {
        Map<String, String[]> out = new HashMap<>();
        for (String line : Files.readAllLines(rtxt, StandardCharsets.UTF_8)) {
            // Splitting into at most four fields keeps an array value whole, e.g. "int[] styleable
            // X { 0x7f010000, 0x7f010001 }" maps key "styleable X" to {"int[]", "{ 0x7f010000,
            // 0x7f010001 }"}; shorter lines are skipped.
            String[] f = line.trim().split("\\s+", 4);
            if (f.length == 4) out.put(f[1] + " " + f[2], new String[]{f[0], f[3]});
        }
        return out;
    }

    static void writeLibraryR(Path rDir, String pkg, Set<String> symbols, Map<String, String[]> table) throws IOException {
        // A TreeMap orders the inner classes by resource type, e.g. attr before id before
        // styleable.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String sym : symbols) {
            String[] tn = sym.split(" ");
            String[] v = table.get(tn[1] + " " + tn[2]);
            boolean array = tn[0].equals("int[]");
            // Values come from the app's linked table so library code sees the ids in
            // resources.ap_; a symbol missing from it gets 0, or {} for an array, so the class
            // still compiles.
            String value = v != null ? v[1] : array ? "{}" : "0";
            StringBuilder sb = types.computeIfAbsent(tn[1], k -> new StringBuilder());
            sb.append("        public static final ").append(array ? "int[] " : "int ").append(tn[2])
                    .append(" = ").append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("package ").append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            src.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
        }
        src.append("}\n");
        // The path follows the package, e.g. a.b.c gives a/b/c/R.java under the generated-sources
        // folder.
        Path out = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.write(out, src.toString().getBytes(StandardCharsets.UTF_8));
    }
}
