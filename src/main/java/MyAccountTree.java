/*
 * Shows the account chart as a Swing tree in its own window and opens an account's screen on a
 * double-click. The constructor builds the window and calls makeTree. makeTree passes every row
 * whose column 3 is 1 to addAcc, which appends the row to Rows, inserts a node through addObject
 * and recurses into the rows that name it in column 4. Rows and nodes are added in the same
 * depth-first order, which lets handleClick map a clicked node back to its row. Print hands the
 * frame to MyAccTreePrint; closing only hides it.
 */
import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MyAccountTree extends JFrame implements MyDefs {

	/**
	 * Labelled with message 112; every account node hangs below it, so it is position 0 in the
	 * preorder that handleClick counts.
	 */
	DefaultMutableTreeNode rootNode;
	DefaultTreeModel treeModel;
	JTree tree;
	private Toolkit toolkit = Toolkit.getDefaultToolkit();
	Database Dbase = null;
	MyMenu MM;
	/**
	 * Holds every row shown in the tree, in the tree's order (addAcc adds them). handleClick
	 * indexes it by the clicked node's place in that order minus one, because the root comes first.
	 */
	Vector Rows = new Vector();
	int RHeight = 15; // row height
	/**
	 * Number of visible rows, also used with RHeight to size the window.
	 */
	int RCount = 30;

	public MyAccountTree(MyMenu M) {
		MM = M;
		Dbase = M.Dbase;
		rootNode = new DefaultMutableTreeNode(M.Util.get_msg(112));
		treeModel = new DefaultTreeModel(rootNode);
		tree = new JTree(treeModel);
		// Any Mode above 0 lays the tree out right to left.
		if (M.Util.Mode > 0)
			tree.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		tree.setEditable(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setShowsRootHandles(true);
		tree.setVisibleRowCount(RCount);
		makeTree();
		tree.setRowHeight(RHeight);
		tree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int selRow = tree.getRowForLocation(e.getX(), e.getY());
				TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
				// -1 means the press hit no row; only a double press on a row opens an account.
				if (selRow != -1) {
					if (e.getClickCount() == 2) {
						handleClick(selRow);
					}
				}
			} });
		JButton button = new JButton(M.Util.get_umsg(9)); // print
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				printTree();
			}
		});
		JButton button2 = new JButton(M.Util.get_umsg(8)); // close
		button2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeTree();
			}
		});

		getContentPane().setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(tree);
		getContentPane().add(scrollPane, BorderLayout.NORTH);
		JPanel panel = new JPanel();
		panel.add(button);
		panel.add(button2);
		getContentPane().add(panel, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeTree();
			}
		});
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Width is half the screen; height is RHeight * (RCount + 5) plus the close button's
		// height, e.g. 15 * 35 = 525 pixels plus the button.
		setSize(d.width / 2, RHeight * (RCount + 5) + button2.getSize().height);
		Dimension d2 = getPreferredSize();
		Point p = getLocation();
		// Shifts the window right of its current spot by half the gap between screen width and
		// preferred width, and 100 pixels down.
		setLocation((d.width - d2.width) / 2 + p.x, p.y + 100);
		setVisible(true);

	}

	public void handleClick(int selRow) {
		// Row 0 is the root, which has no entry in Rows.
		if (selRow <= 0)
			return;
		// A visible row number differs from a node's preorder position once branches are
		// collapsed, so it is converted; e.g. with the first account collapsed over two children,
		// visible row 2 is preorder 4, giving Rows index 3.
		selRow = Collections.list(rootNode.preorderEnumeration()).indexOf(tree.getPathForRow(selRow).getLastPathComponent());
		Vector R = (Vector) Rows.elementAt(selRow - 1);
		String leaf = (String) R.elementAt(3);
		if (leaf == null || leaf.equals(""))
			return;
		leaf.trim();

		String key = (String) R.elementAt(0);
		// The screen is opened on the account's column-0 key, with the screen number read from
		// Dbase.Fdef[7][3].
		int M = Dbase.Fdef[7][3];
		MM.newScreen(key, M).enableDelete(2);
	}

	public void makeTree() {
		// If the lookup finds nothing, the tree keeps only its root.
		if (Dbase == null || !Dbase.FindRec(1,"",0,0,0,0))
			return;
		int Ltype = 0;
		// go through the database and add each top level account
		for (int i = 0; i < Dbase.SRows.size(); i++) {
			Vector R = (Vector) Dbase.SRows.elementAt(i);
			String sLtype = (String) R.elementAt(3);
			try {
				Ltype = Integer.parseInt(sLtype.trim());
			} catch (NumberFormatException ex) {
			}
			// Only level-1 rows start a branch; deeper rows are reached through their father in
			// addAcc.
			if (Ltype == 1) // top level
				addAcc(null, i);
		}
		return;
	}

	public void addAcc(DefaultMutableTreeNode parent, int j) {
		// The row goes into Rows before its node and children are added, matching preorder order;
		// e.g. key 100 named Cash becomes the label <100>Cash, and column 2 equal to 1 makes the
		// node scroll into view.
		Vector R = (Vector) Dbase.SRows.elementAt(j);
		Rows.addElement(R);
		String key = (String) R.elementAt(0);
		String Acode = "<" + key + ">";
		String name = Acode + ((String) R.elementAt(1));
		String active = ((String) R.elementAt(2)).trim();
		boolean B = active.equals("1");
		DefaultMutableTreeNode topnode = addObject(parent, name, B);
		// Every call scans all rows for children, so n accounts cost about n * n comparisons of
		// column 4.
		for (int i = 0; i < Dbase.SRows.size(); i++) {
			R = (Vector) Dbase.SRows.elementAt(i);
			String father = (String) R.elementAt(4);
			if (father.equals(key))
				addAcc(topnode, i);
		}
	}

	private void printTree() {
		new MyAccTreePrint(this);
	}

	private void closeTree() {
		// The frame is hidden and disabled but not disposed, so its tree and Rows stay in memory.
		setVisible(false);
		setEnabled(false);
	}

	// Add a node under the selected node, or under the root if none is selected.
	public DefaultMutableTreeNode addObject(Object child) {
		DefaultMutableTreeNode parentNode = null;
		TreePath parentPath = tree.getSelectionPath();
		if (parentPath == null)
			parentNode = rootNode;
		else
			parentNode = (DefaultMutableTreeNode) (parentPath.getLastPathComponent());
		return addObject(parentNode, child, true);
	}

	public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, Object child) {
		return addObject(parent, child, false);
	}

	public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, Object child, boolean shouldBeVisible) {
		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
		if (parent == null)
			parent = rootNode;
		// Appending as the last child keeps siblings in insertion order, which preorder
		// enumeration then follows.
		treeModel.insertNodeInto(childNode, parent, parent.getChildCount());
		// Make sure the user can see the new node.
		if (shouldBeVisible)
			tree.scrollPathToVisible(new TreePath(childNode.getPath()));
		return childNode;
	} // addObject

}
