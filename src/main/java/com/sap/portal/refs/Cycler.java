/*
 * Finds dependency cycles among portal applications. analyze first turns each app's public and
 * private reference strings into links to apps in the same collection, by matching references
 * against aliases. It then runs a depth-first walk over the public links, keeping a stack of app
 * names; when a link leads back to a name already on the stack, that loop is recorded as a
 * colon-joined string. The traversed flag on each app is state shared across the walk: once set,
 * the app is not expanded again. Apps flagged coreAccessInAPI are reported by name.
 */
package com.sap.portal.refs;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

/**
 * Detects reference cycles between portal applications.
 */
public class Cycler {
	private Collection mm_portalApps;

	public Cycler(Collection portalApps) {
		mm_portalApps = portalApps;
	}

	public void analyze(Set cycleReports, Set coreAccessInAPIreports) {
		buildPortalAppsTree();
		int counter = 0;

		Stack refsStack = new Stack();
		Iterator outerIter = mm_portalApps.iterator();
		while (outerIter.hasNext()) {
			PortalApp app = (PortalApp) outerIter.next();
			detectCycle(app, refsStack, cycleReports);
			app.traversed = true;

			if (app.coreAccessInAPI)
				coreAccessInAPIreports.add(app.getName());
		}
	}

	private void detectCycle(PortalApp portalApp, Stack refsStack,
			Set foundCycles) {
		if (portalApp.traversed)
			return;

		refsStack.push(portalApp.getName());

		int levelFound = 0;
		Iterator pubIter = portalApp.publicPortalApps.iterator();
		while (pubIter.hasNext()) {
			PortalApp app = (PortalApp) pubIter.next();
			// Stack.search gives the 1-based distance from the top: 1 is the app being expanded,
			// more than 1 is an ancestor on the current path (a loop), and -1 means the app is not
			// on the path.
			levelFound = refsStack.search(app.getName());
			if (levelFound > 1)
				printStack(refsStack, levelFound, foundCycles);
			else if (levelFound < 0) {
				detectCycle(app, refsStack, foundCycles);
				app.traversed = true;
			}
		}

		refsStack.pop();
	} // end detectCycle

	private void printStack(Stack refsStack, int levelFound, Set foundCycles) {
		StringBuffer cycle = new StringBuffer(100);
		String[] apps = new String[levelFound];
		int start = -1;
		int minhash = 0;
		// The loop is the top levelFound entries; with stack [A,B,C] and C linking to A,
		// levelFound is 3 and j starts at 0.
		int j = refsStack.size() - levelFound;;
		for (int i = 0; i < levelFound; i++, j++) {
			String h = (String) refsStack.elementAt(j);
			apps[i] = h;
			if (i == 0 || (h.hashCode() < minhash)) {
				minhash = h.hashCode();
				start = i;
			}
		}
		for (int i = 0; i < levelFound; i++) {
			if (i > 0)
				cycle.append(":");
			cycle.append(apps[(i + start) % apps.length]); // report cycles
																										 // always starting by the app
																										 // name with min hash code.
		}
		// Rotating to the smallest hash makes the same loop found from different starting apps
		// produce one string, which the set keeps once.
		foundCycles.add(cycle.toString());
	}

	private void buildPortalAppsTree() {
		Iterator outerIter = mm_portalApps.iterator();
		while (outerIter.hasNext()) {
			PortalApp app = (PortalApp) outerIter.next();

			Iterator innerIter = mm_portalApps.iterator();
			while (innerIter.hasNext()) {
				PortalApp innerApp = (PortalApp) innerIter.next();

				// Matching is case-insensitive; duplicate links are dropped through indexOf, which
				// relies on PortalApp.equals.
				if (matchRef(app.publicRefs, innerApp.getAliases())) {
					if (app.publicPortalApps.indexOf(innerApp) == -1)
						app.publicPortalApps.add(innerApp);
				}

				if (matchRef(app.privateRefs, innerApp.getAliases())) {
					if (app.privatePortalApps.indexOf(innerApp) == -1)
						app.privatePortalApps.add(innerApp);
				}
			}
		}
	}

	private boolean matchRef(String refs[], String aliases[]) {
		if (refs == null)
			return false;

		for (int i = 0; i < refs.length; i++) {
			for (int j = 0; j < aliases.length; j++)
				if (refs[i].equalsIgnoreCase(aliases[j])) {
					return true;
				}
		}

		return false;
	}
}
