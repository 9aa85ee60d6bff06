/*
 * Adds components to a container with a GridBagLayout, building the GridBagConstraints from plain
 * arguments. The two short forms anchor components to the top-left corner, or to the top-right
 * when Mode is above zero for right-to-left layouts. Every form casts the container's layout, so
 * the container must already use GridBagLayout.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class Layout {

	int Mode=0;
	
	public Layout(int m){
		Mode=m;	
	}
	public void constrain(Container container, Component component,
		int gridx, int gridy, int gridwidth, int gridheight, int fill,
		int anchor, double weightx, double weighty, int top, int left,
		int bottom, int right){
	  GridBagConstraints constraints = new GridBagConstraints();
	  constraints.gridx=gridx;
	  constraints.gridy=gridy;
	  constraints.gridwidth=gridwidth;
	  constraints.gridheight=gridheight;
	  constraints.fill=fill;
	  constraints.anchor=anchor;
	  constraints.weightx=weightx;
	  constraints.weighty=weighty;
	  // Insets are set only when some padding is positive; otherwise the constraints keep their
	  // default zero insets.
	  if (top+bottom+left+right > 0)
		constraints.insets=new Insets(top,left,bottom,right);
	  ((GridBagLayout)container.getLayout()).setConstraints(component,constraints);
	  container.add(component);
	}
	/**
	 * Places the component in a single cell with no weight, filling BOTH ways when fill is true,
	 * with vertical padding only.
	 */
	public void constrain(Container co, Component c,
		int gx, int gy, boolean fill, int top,int bottom){
	  int a=GridBagConstraints.NORTHWEST;
	  if (Mode>0)a=GridBagConstraints.NORTHEAST;
	  int f=GridBagConstraints.NONE;
	  if (fill)f=GridBagConstraints.BOTH;
	  constrain(co,c, gx,gy, 1,1, f, a,0.,0.,top,0,bottom,0);	  
	} 
	public void constrain(Container co, Component c,
		int gx, int gy, int left,int right){
	  int a=GridBagConstraints.NORTHWEST;
	  if (Mode>0)a=GridBagConstraints.NORTHEAST;
	  // Width and height 0 equal GridBagConstraints.REMAINDER, so the component ends its row and
	  // column. Fill 0 is NONE, and only horizontal padding applies.
	  constrain(co,c, gx,gy, 0,0, 0, a,0.,0.,0,left,0,right);  
	} 
}
