import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Reads and writes the .kat input files of Finesse and offers the small text
 * helpers used on the command text (lines, tokens of a line, commenting out).
 * A .kat file is written as: one line per element, then the gaussians, the
 * signals, the cavities and finally the free command text.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
final class ObjectIO {
	// Results of the last readKat; each read replaces them.
	private ArrayList elements = new ArrayList();
	private ArrayList cavities = new ArrayList();
	private String commands = "";

	//------------------text helpers-------------------------------------------

	// splits a text into its lines (without the line breaks), in order;
	// a final line break does not give an extra empty line
	public ArrayList analysePolylines(String text) {
		ArrayList lines = new ArrayList();
		if (text == null) return lines;
		BufferedReader br = new BufferedReader(new StringReader(text));
		try {
			String line;
			// readLine takes \n, \r and \r\n as breaks, e.g. "a\r\nb\n" gives [a, b].
			while ((line = br.readLine()) != null)
				lines.add(line);
		} catch (IOException e) {
			// a StringReader does not fail
		}
		return lines;
	}

	// the whitespace separated tokens in front of the first '#' or '%',
	// followed by one last entry: the trimmed comment text ("" if none)
	public ArrayList analyseLine(String line) {
		// "m m1 1 0 n1 n2 # end" gives [m, m1, 1, 0, n1, n2, end]; an empty line gives [""].
		ArrayList tokens = new ArrayList();
		String comment = "";
		int cut = commentStart(line);
		if (cut != -1) {
			// Only the first comment character counts: "a % b # c" gives the comment "b # c".
			comment = line.substring(cut + 1).trim();
			line = line.substring(0, cut);
		}
		StringTokenizer st = new StringTokenizer(line);
		while (st.hasMoreTokens())
			tokens.add(st.nextToken());
		tokens.add(comment);
		return tokens;
	}

	// puts a '#' in front of every line starting with one of the keywords;
	// all other lines and all line breaks stay as they are
	public String commentLines(String text, String[] keywords) {
		// Limit -1 keeps trailing empty strings, so "a\n" gives two lines and the last break
		// survives.
		String[] lines = text.split("\n", -1);
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) out.append("\n");
			for (int k = 0; k < keywords.length; k++) {
				// A plain prefix test: keyword "m" also matches "mod ..."; at most one '#' is
				// added per line.
				if (lines[i].startsWith(keywords[k])) {
					out.append("#");
					break;
				}
			}
			out.append(lines[i]);
		}
		return out.toString();
	}

	// position of the first comment character ('#' or '%'), -1 if none
	private int commentStart(String line) {
		int h = line.indexOf('#');
		int p = line.indexOf('%');
		if (h == -1) return p;
		if (p == -1) return h;
		return Math.min(h, p);
	}

	//------------------writing------------------------------------------------

	// builds the text of the .kat file; the node names must be set already
	public String writeKat(ArrayList elements, ArrayList cavities, String commands) {
		StringBuffer out = new StringBuffer();
		// the components
		for (int i = 0; i < elements.size(); i++)
			out.append(componentLine((Element) elements.get(i)));
		// the gaussians, in element order
		for (int i = 0; i < elements.size(); i++) {
			Element e = (Element) elements.get(i);
			ArrayList gauss = e.getGaussians();
			// An entry is [name, String[2] values, Integer node index, Boolean alt], as readGauss
			// builds it.
			for (int j = 0; gauss != null && j < gauss.size(); j++) {
				ArrayList g = (ArrayList) gauss.get(j);
				String[] val = (String[]) g.get(1);
				int node = ((Integer) g.get(2)).intValue();
				boolean alt = ((Boolean) g.get(3)).booleanValue();
				String node1 = e.getNodeNames()[node];
				// alt: the Rayleigh range is stored first but written last
				if (alt)
					out.append("gauss* " + g.get(0) + " " + e + " " + node1 + " "
							+ val[1] + " " + val[0] + "\n");
				else
					out.append("gauss " + g.get(0) + " " + e + " " + node1 + " "
							+ val[0] + " " + val[1] + "\n");
			}
		}
		// the signals
		for (int i = 0; i < elements.size(); i++) {
			Element e = (Element) elements.get(i);
			if (e instanceof Signalizable && ((Signalizable) e).carriesSignal()) {
				String[] s = ((Signalizable) e).getSignal();
				// s holds name, frequency, phase and an optional amplitude, as readSignal stores
				// it; an empty amplitude is left out.
				out.append("fsig " + s[0] + " " + e + " " + s[1] + " " + s[2]);
				if (s.length > 3 && s[3] != null && !s[3].equals(""))
					out.append(" " + s[3]);
				out.append("\n");
			}
		}
		// the cavities
		for (int i = 0; cavities != null && i < cavities.size(); i++) {
			Cavity c = (Cavity) cavities.get(i);
			Element[] ends = c.getCavityEnds();
			int[] nodes = c.getCavityNodes();
			// Unnamed or still open cavities are skipped and are not saved.
			if (c.getName() == null || c.getName().equals("") || ends == null
					|| ends[0] == null || ends[1] == null)
				continue;
			out.append("cav " + c.getName() + " " + ends[0] + " "
					+ ends[0].getNodeNames()[nodes[0]] + " " + ends[1] + " "
					+ ends[1].getNodeNames()[nodes[1]] + "\n");
		}
		// the commands as they are
		if (commands != null) out.append(commands);
		return out.toString();
	}

	// one component line: identity[*] tag values... nodes... [# comment]
	private String componentLine(Element e) {
		String line = e.getIdentity();
		String values = "";
		if (e instanceof PhotoDiode) {
			// pd, pd1, pd2, ... after the number of demodulations
			ArrayList use = words(((PhotoDiode) e).getUsage());
			// The usage holds frequency/phase pairs, the last phase optional: 3 words give (3+1)/2
			// = 2, written as pd2; no words give plain pd.
			int demod = (use.size() + 1) / 2;
			line = "pd";
			if (demod > 0) line = line + demod;
			for (int i = 0; i < use.size(); i++)
				values = values + " " + use.get(i);
		}
		if (e instanceof Mirror && "*".equals(((Mirror) e).getUsage()))
			line = line + "*";
		if (e instanceof Beamsplitter && "*".equals(((Beamsplitter) e).getUsage()))
			line = line + "*";
		// The element's text form is its tag; findElement relies on this when reading.
		line = line + " " + e;
		String[] vals = e.getPropValues();
		for (int i = 0; vals != null && i < vals.length; i++) {
			// Empty values are left out, so only trailing empty properties can be omitted without
			// shifting later ones.
			if (vals[i] != null && !vals[i].equals(""))
				values = values + " " + vals[i];
		}
		line = line + values;
		String alt = "";
		if (e instanceof Detector && "*".equals(((Detector) e).getAltBeam()))
			alt = "*";
		String[] nodes = e.getNodeNames();
		// getNodeNames must hold at least getNodeNum() names.
		for (int i = 0; i < e.getNodeNum(); i++)
			line = line + " " + nodes[i] + alt;
		String comment = e.getComment();
		if (comment != null && !comment.equals(""))
			line = line + " # " + comment;
		return line + "\n";
	}

	public void writeFile(File f, ArrayList elements, ArrayList cavities,
			String commands) throws IOException {
		// The writer is closed in finally, even when writing fails.
		FileWriter fw = new FileWriter(f);
		try {
			fw.write(writeKat(elements, cavities, commands));
		} finally {
			fw.close();
		}
	}

	//------------------reading------------------------------------------------

	// reads a .kat text into elements, cavities and command text; the
	// components are made first, so gauss, fsig and cav lines may refer to
	// components defined further down
	public void readKat(String text) {
		elements = new ArrayList();
		cavities = new ArrayList();
		commands = "";
		ArrayList lines = analysePolylines(text);
		// The first pass marks component lines, so the second pass can skip them and resolve tags
		// defined further down.
		boolean[] used = new boolean[lines.size()];
		for (int i = 0; i < lines.size(); i++) {
			Element e = readComponent((String) lines.get(i));
			if (e != null) {
				elements.add(e);
				used[i] = true;
			}
		}
		StringBuffer comm = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			if (used[i]) continue;
			ArrayList tok = analyseLine(line);
			// Tried as gauss, then fsig, then cav; any other line, blank and comment lines
			// included, is kept as command text with a break added.
			if (!readGauss(tok) && !readSignal(tok) && !readCavity(tok))
				comm.append(line + "\n");
		}
		commands = comm.toString();
	}

	public void readFile(File f) throws IOException {
		StringBuffer text = new StringBuffer();
		BufferedReader br = new BufferedReader(new FileReader(f));
		try {
			String line;
			while ((line = br.readLine()) != null)
				text.append(line + "\n");
		} finally {
			br.close();
		}
		readKat(text.toString());
	}

	public ArrayList getElements() {
		return elements;
	}

	public ArrayList getCavities() {
		return cavities;
	}

	public String getCommands() {
		return commands;
	}

	// makes the component described by the line, or null if the line is no
	// component line or its number of tokens does not fit
	private Element readComponent(String line) {
		ArrayList tok = analyseLine(line);
		// The comment entry is taken off, so tok holds only the tokens; at least identity and tag
		// are needed.
		String comment = (String) tok.remove(tok.size() - 1);
		if (tok.size() < 2) return null;
		String first = (String) tok.get(0);
		String iden = first;
		// All trailing stars go: "bs**" becomes "bs" with star set.
		while (iden.endsWith("*"))
			iden = iden.substring(0, iden.length() - 1);
		boolean star = !iden.equals(first);
		int demod = -1; // number of demodulations of a photodiode
		// pd, pd1, pd2, ... share one class; the digits give the demodulations, e.g. "pd2" gives
		// 2.
		if (iden.matches("pd[0-9]*")) {
			demod = iden.length() > 2 ? Integer.parseInt(iden.substring(2)) : 0;
			iden = "pd";
		}
		Element e = create(iden);
		if (e == null) return null;
		int nn = e.getNodeNum();
		// Tokens are identity, tag, values, then nodes: "m m1 0.9 0.1 0 n1 n2" has 7 tokens and 2
		// nodes, so 3 values.
		int nv = tok.size() - 2 - nn; // number of value tokens
		if (nv < 0) return null;
		if (e instanceof PhotoDiode) {
			// pdN takes 2N values, the last phase may be left out
			if (demod == 0 && nv != 0) return null;
			// pd2 takes 3 or 4 values.
			if (demod > 0 && (nv < 2 * demod - 1 || nv > 2 * demod)) return null;
		}
		String[] defs = e.getPropValues();
		if (defs == null) defs = new String[0];
		if (!(e instanceof PhotoDiode)) {
			// trailing properties with an empty default are optional
			int required = defs.length;
			// e.g. the input light defaults {"1", "0", ""} give 2 required values and at most 3.
			while (required > 0 && "".equals(defs[required - 1]))
				required--;
			if (nv < required || nv > defs.length) return null;
		}
		// The tag from the file replaces the one made with number 0.
		e.setTag((String) tok.get(1));
		// the values
		String[] vals = new String[defs.length];
		// Defaults fill any values the line does not give.
		for (int i = 0; i < vals.length; i++)
			vals[i] = defs[i];
		String use = "";
		for (int i = 0; i < nv; i++) {
			String v = (String) tok.get(2 + i);
			if (e instanceof PhotoDiode)
				use = use.equals("") ? v : use + " " + v;
			else
				vals[i] = v;
		}
		e.setPropValues(vals);
		if (e instanceof PhotoDiode) ((PhotoDiode) e).setUsage(use);
		// the nodes, the last nn tokens
		String[] nodes = new String[nn];
		boolean altbeam = false;
		for (int i = 0; i < nn; i++) {
			nodes[i] = (String) tok.get(tok.size() - nn + i);
			// A '*' on any node of a detector sets the alternative beam for the whole element; it
			// is stripped from every node that has it.
			if (e instanceof Detector && nodes[i].endsWith("*")) {
				nodes[i] = nodes[i].substring(0, nodes[i].length() - 1);
				altbeam = true;
			}
		}
		e.setNodeNames(nodes);
		if (e instanceof Detector) ((Detector) e).setAltBeam(altbeam ? "*" : "");
		if (e instanceof Mirror) ((Mirror) e).setUsage(star ? "*" : "");
		if (e instanceof Beamsplitter) ((Beamsplitter) e).setUsage(star ? "*" : "");
		e.setComment(comment);
		return e;
	}

	// a new component for the identity, null if there is none
	private Element create(String iden) {
		// Made with number 0 at the origin; the tag and values are set from the line afterwards.
		Point2D at = new Point2D.Double(0, 0);
		if (iden.equals("bs")) return new Beamsplitter(0, at);
		if (iden.equals("m")) return new Mirror(0, at);
		if (iden.equals("s")) return new Length(0, at);
		if (iden.equals("l")) return new InputLight(0, at);
		if (iden.equals("mod")) return new Modulator(0, at);
		if (iden.equals("isol")) return new Isolator(0, at);
		if (iden.equals("lens")) return new ThinLens(0, at);
		if (iden.equals("ad")) return new AmplitudeDetector(0, at);
		if (iden.equals("pd")) return new PhotoDiode(0, at);
		if (iden.equals("bp")) return new BeamAnalyser(0, at);
		return null;
	}

	// gauss name tag node w0 z  or  gauss* name tag node z zR
	private boolean readGauss(ArrayList tok) {
		// Seven entries are six words plus the comment entry from analyseLine.
		if (tok.size() != 7) return false;
		String key = (String) tok.get(0);
		if (!key.equals("gauss") && !key.equals("gauss*")) return false;
		Element e = findElement((String) tok.get(2));
		if (e == null) return false;
		int node = findNode(e, (String) tok.get(3));
		if (node == -1) return false;
		boolean alt = key.equals("gauss*");
		String[] val;
		if (alt)
			val = new String[] { (String) tok.get(5), (String) tok.get(4) };
		else
			val = new String[] { (String) tok.get(4), (String) tok.get(5) };
		ArrayList g = new ArrayList();
		g.add(tok.get(1));
		g.add(val);
		g.add(Integer.valueOf(node));
		g.add(Boolean.valueOf(alt));
		e.addGauss(g);
		return true;
	}

	// fsig name tag frequency phase [amplitude]
	private boolean readSignal(ArrayList tok) {
		// Six or seven entries are five or six words plus the comment entry.
		if (tok.size() != 6 && tok.size() != 7) return false;
		if (!tok.get(0).equals("fsig")) return false;
		Element e = findElement((String) tok.get(2));
		// An unknown tag gives null, which also fails this test.
		if (!(e instanceof Signalizable)) return false;
		String amp = tok.size() == 7 ? (String) tok.get(5) : "";
		((Signalizable) e).setSignal(new String[] { (String) tok.get(1),
				(String) tok.get(3), (String) tok.get(4), amp });
		return true;
	}

	// cav name tag1 node1 tag2 node2
	private boolean readCavity(ArrayList tok) {
		// Seven entries are six words plus the comment entry.
		if (tok.size() != 7) return false;
		if (!tok.get(0).equals("cav")) return false;
		Element e1 = findElement((String) tok.get(2));
		Element e2 = findElement((String) tok.get(4));
		if (e1 == null || e2 == null) return false;
		int n1 = findNode(e1, (String) tok.get(3));
		int n2 = findNode(e2, (String) tok.get(5));
		if (n1 == -1 || n2 == -1) return false;
		Cavity c = new Cavity((String) tok.get(1), e1, n1);
		c.closeCavity(e2, n2);
		cavities.add(c);
		return true;
	}

	// the first read element with the given tag, null if none
	private Element findElement(String tag) {
		for (int i = 0; i < elements.size(); i++) {
			Element e = (Element) elements.get(i);
			// If tags repeat, the first element read wins.
			if (tag.equals(e.toString())) return e;
		}
		return null;
	}

	// index of the node with the given name, -1 if none
	private int findNode(Element e, String name) {
		String[] nodes = e.getNodeNames();
		// An element without node names gives -1.
		for (int i = 0; nodes != null && i < nodes.length; i++)
			if (name.equals(nodes[i])) return i;
		return -1;
	}

	// the whitespace separated words of a text (none for null)
	private ArrayList words(String text) {
		ArrayList w = new ArrayList();
		if (text == null) return w;
		StringTokenizer st = new StringTokenizer(text);
		while (st.hasMoreTokens())
			w.add(st.nextToken());
		return w;
	}
}
