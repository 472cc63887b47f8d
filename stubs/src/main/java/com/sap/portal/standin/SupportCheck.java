/* Stand-in for the support tests of other portal applications (rule collections, health check invokers, delayed
   deployment) that the data collector's support modules list by id: each checks one part of the stand-in engine. */
package com.sap.portal.standin;

import com.sap.portal.support.frwk.IResultRenderringMode;
import com.sap.portal.support.test.AbstractSupportModuleTest;
import com.sap.portal.support.test.ITestParameter;
import com.sap.portal.support.test.ITestResult;

/**
 * A support test whose check passes or fails with one line of findings.
 */
public abstract class SupportCheck extends AbstractSupportModuleTest {

    protected SupportCheck(String id) {
        super(id);
    }

    /** @return the outcome of the check */
    protected abstract Result check();

    public ITestResult doTest(ITestParameter[] params) {
        return check();
    }

    public ITestResult doTest(String[] params) {
        return check();
    }

    public ITestResult doFix() throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Test " + getId() + " has no fix");
    }

    /**
     * Outcome of a check: passed or failed, and what was found.
     */
    public static class Result implements ITestResult {

        private final String m_id;
        private final boolean m_passed;
        private final String m_found;

        public Result(String id, boolean passed, String found) {
            m_id = id;
            m_passed = passed;
            m_found = found;
        }

        public String getTestUID() {
            return m_id;
        }

        public String getAdditionalInformation() {
            return m_found;
        }

        public String getRenderedResult(IResultRenderringMode.RenderModes mode) {
            String status = m_passed ? "OK" : "FAILED";
            switch (mode) {
            case xml:
                return "<Test id=\"" + m_id + "\" status=\"" + status + "\">"
                        + m_found.replace("&", "&amp;").replace("<", "&lt;") + "</Test>\n";
            case Html:
                return "<br><b>" + m_id + "</b> " + (m_passed ? status : "<font color=\"red\">" + status + "</font>")
                        + ": " + m_found + "<br>";
            default:
                return m_id + ": " + status + " " + m_found + "\n";
            }
        }
    }
}
