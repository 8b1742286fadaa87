package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows each colour of a channel's colour box as a box of that colour, in the list and in the
 * closed box; the entry under the mouse is framed.
 */
public class MyCellRenderer extends JLabel implements ListCellRenderer<Object> {

	private static final long serialVersionUID = 1L;

	private Color color;

	public MyCellRenderer() {
		setPreferredSize(new Dimension(40, 16));
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		color = (Color) value;
		setBorder(isSelected ? BorderFactory.createLineBorder(list.getSelectionBackground(), 2) : null);
		return this;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// painted here, as the combo box sets the background of the value it shows
		g.setColor(color);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
