/* Stand-in for the application server's JSP parser: translates a JSP into Java source, compiles it with the JDK's compiler and loads it. */
package com.sap.engine.services.servlets_jsp.jspparser_api;

import com.sap.engine.lib.util.ConcurrentHashMapObjectObject;
import com.sap.engine.services.servlets_jsp.jspparser_api.exception.JspParseException;
import com.sap.engine.services.servlets_jsp.jspparser_api.jspparser.syntax.Element;
import com.sap.engine.services.servlets_jsp.jspparser_api.jspparser.syntax.JspDirective;
import com.sap.engine.services.servlets_jsp.jspparser_api.jspparser.syntax.JspTaglibDirective;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * A named JSP parser with its directive elements and its decorator. A page is translated into a class of the package
 * <code>jspwork.&lt;application&gt;</code> whose source and class file go to the application's JSP work folder; the
 * class name is kept while the JSP and the files it includes stay unchanged, and a new name is given after a change.
 */
public class JspParser {

    private static final AtomicInteger mm_counter = new AtomicInteger();

    private final String m_name;
    private final ComponentDecorator m_decorator;
    private final Map<String, Class<? extends JspDirective>> m_directives = new HashMap<String, Class<? extends JspDirective>>();
    /** Per JSP file and application: the class name and the files it was made from with their times. */
    private final Map<String, Object[]> m_generated = new HashMap<String, Object[]>();
    private final Map<File, URLClassLoader> m_loaders = new HashMap<File, URLClassLoader>();

    JspParser(String name, Element[] elements, ComponentDecorator decorator) {
        m_name = name;
        m_decorator = decorator;
        m_directives.put("include", IncludeDirective.class);
        m_directives.put("taglib", JspTaglibDirective.class);
        for (int i = 0; i < elements.length; i++) {
            if (elements[i] instanceof JspDirective) {
                m_directives.put(((JspDirective) elements[i]).getDirectiveName(), ((JspDirective) elements[i]).getClass());
            }
        }
    }

    /**
     * The folder the pages of the application are generated and compiled into (the root of their class files):
     * <code>&lt;engine.work.dir&gt;/servlet_jsp/&lt;application&gt;</code>.
     */
    public static File getWorkFolder(String applicationName) {
        String base = System.getProperty("engine.work.dir", System.getProperty("java.io.tmpdir"));
        return new File(new File(base, "servlet_jsp"), identifier(applicationName));
    }

    /**
     * Translates, compiles and loads the JSP, unless it and its included files are unchanged since the last call.
     *
     * @param jspFile the JSP
     * @param portalProperties the caller's properties, handed to the decorator and elements
     * @param applicationName the application the JSP belongs to
     * @param classPath entries added to the compiler's class path (separated by the path separator), or null
     * @param workDir the folder to generate into, or null for {@link #getWorkFolder(String)}
     * @param recompile translate even when nothing changed
     * @return the name of the generated class
     */
    public synchronized String generateJspClass(File jspFile, ConcurrentHashMapObjectObject portalProperties,
            String applicationName, String classPath, String workDir, boolean recompile) throws JspParseException {
        String key = applicationName + "|" + jspFile.getAbsolutePath();
        Object[] known = m_generated.get(key);
        if (known != null && !recompile && unchanged((Map<File, Long>) known[1])) {
            return (String) known[0];
        }
        File work = workDir != null ? new File(workDir) : getWorkFolder(applicationName);
        String packageName = "jspwork." + identifier(applicationName);
        String simpleName = "_" + identifier(jspFile.getName()) + "_" + mm_counter.incrementAndGet();

        JspPage page = new JspPage(this, new ParserParameters(portalProperties, applicationRoot(jspFile)));
        page.parse(jspFile).action(page.getScriptletsCode());
        m_decorator.decorate(page);

        StringBuffer source = new StringBuffer(page.getCommentCode());
        source.append("\r\npackage ").append(packageName).append(";\r\n");
        source.append(page.getImportDirective()).append("\r\npublic class ").append(simpleName);
        source.append(" extends ").append(page.getExtendsDirective());
        if (page.getImplemetsDirective().length() > 0) {
            source.append(" implements ").append(page.getImplemetsDirective());
        }
        source.append(" {\r\n").append(page.getClassBodyCode()).append("}\r\n");

        File sourceFile = new File(work, packageName.replace('.', File.separatorChar) + File.separator + simpleName + ".java");
        compile(source.toString(), sourceFile, work, classPath);

        String className = packageName + "." + simpleName;
        try {
            Class.forName(className, false, getLoader(work));
        } catch (ClassNotFoundException e) {
            throw new JspParseException("Compiled class " + className + " of " + jspFile + " cannot be loaded", e);
        }
        m_generated.put(key, new Object[] { className, page.getFiles() });
        return className;
    }

    Class<? extends JspDirective> getDirective(String name) {
        return m_directives.get(name);
    }

    public String toString() {
        return "JspParser " + m_name;
    }

    private synchronized URLClassLoader getLoader(File work) throws JspParseException {
        URLClassLoader loader = m_loaders.get(work);
        if (loader == null) {
            try {
                loader = new URLClassLoader(new URL[] { work.toURI().toURL() }, Thread.currentThread().getContextClassLoader());
            } catch (IOException e) {
                throw new JspParseException("Bad work folder " + work, e);
            }
            m_loaders.put(work, loader);
        }
        return loader;
    }

    private static boolean unchanged(Map<File, Long> files) {
        for (Iterator<Map.Entry<File, Long>> it = files.entrySet().iterator(); it.hasNext();) {
            Map.Entry<File, Long> entry = it.next();
            if (entry.getKey().lastModified() != entry.getValue().longValue()) {
                return false;
            }
        }
        return true;
    }

    /** The folder holding WEB-INF above the JSP, else the JSP's folder. */
    private static String applicationRoot(File jspFile) {
        File dir = jspFile.getAbsoluteFile().getParentFile();
        for (File d = dir; d != null; d = d.getParentFile()) {
            if (d.getName().equals("WEB-INF")) {
                return d.getParent();
            }
            if (new File(d, "WEB-INF").isDirectory()) {
                return d.getPath();
            }
        }
        return dir.getPath();
    }

    private static String identifier(String name) {
        StringBuilder id = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            id.append(Character.isJavaIdentifierPart(c) ? c : '_');
        }
        return id.toString();
    }

    private static void compile(String source, File sourceFile, File work, String extraClassPath) throws JspParseException {
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler == null) {
            throw new JspParseException("No Java compiler in this runtime (a JDK is needed to compile JSPs)");
        }
        sourceFile.getParentFile().mkdirs();
        try {
            Writer writer = new OutputStreamWriter(new java.io.FileOutputStream(sourceFile), "UTF-8");
            try {
                writer.write(source);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            throw new JspParseException("Cannot write " + sourceFile, e);
        }
        Set<String> path = new LinkedHashSet<String>(Arrays.asList(System.getProperty("java.class.path").split(File.pathSeparator)));
        addLoaderPath(path, Thread.currentThread().getContextClassLoader());
        addLoaderPath(path, JspParser.class.getClassLoader());
        if (extraClassPath != null) {
            path.addAll(Arrays.asList(extraClassPath.split(File.pathSeparator)));
        }
        StringBuilder classPath = new StringBuilder(work.getPath());
        for (Iterator<String> it = path.iterator(); it.hasNext();) {
            classPath.append(File.pathSeparator).append(it.next());
        }
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
        StandardJavaFileManager files = compiler.getStandardFileManager(diagnostics, null, null);
        try {
            boolean ok = compiler.getTask(null, files, diagnostics,
                Arrays.asList("-classpath", classPath.toString(), "-d", work.getPath(), "-encoding", "UTF-8",
                    "-source", "1.8", "-target", "1.8", "-nowarn", "-Xlint:none"),
                null, files.getJavaFileObjects(sourceFile)).call().booleanValue();
            if (!ok) {
                StringBuilder message = new StringBuilder("Compiling the page failed: ");
                for (Iterator<Diagnostic<? extends JavaFileObject>> it = diagnostics.getDiagnostics().iterator(); it.hasNext();) {
                    Diagnostic<? extends JavaFileObject> d = it.next();
                    if (d.getKind() == Diagnostic.Kind.ERROR) {
                        message.append("\n").append(d.getSource() != null ? d.getSource().getName() : "").append(':')
                            .append(d.getLineNumber()).append(": ").append(d.getMessage(null));
                    }
                }
                throw new JspParseException(message.toString());
            }
        } finally {
            try {
                files.close();
            } catch (IOException e) {
                // nothing left to release
            }
        }
    }

    private static void addLoaderPath(Set<String> path, ClassLoader loader) {
        for (ClassLoader l = loader; l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader) {
                URL[] urls = ((URLClassLoader) l).getURLs();
                for (int i = 0; i < urls.length; i++) {
                    if ("file".equals(urls[i].getProtocol())) {
                        try {
                            path.add(new File(urls[i].toURI()).getPath());
                        } catch (java.net.URISyntaxException e) {
                            path.add(urls[i].getPath());
                        }
                    }
                }
            }
        }
    }

    /**
     * The include directive: parses the file (absolute: from the application root, else beside the current file)
     * into the page at its place.
     */
    public static class IncludeDirective extends JspDirective {

        public String getDirectiveName() {
            return "include";
        }

        public void verifyAttributes() throws JspParseException {
            checkAttributes(new String[] { "file" });
            String file = getAttributeValue("file");
            body = parser.parse(file.startsWith("/") ? new File(parser.getParserParameters().getApplicationRootDir() + file)
                : new File(new File(parser.currentFileName()).getParentFile(), file));
        }

        public void verifyDirective(JspPageInterface page) {
        }

        public void action(StringBuffer buffer) throws JspParseException {
            body.action(buffer);
        }
    }
}
