/*
 * Shows the claim wizard: a centered background image with a bordered column of four image
 * buttons, one for each step from policy review to claim form, and each button opens its own
 * window through app. Every step has a normal image, a gray image and a status flag. setEnabled
 * swaps the image and sets the flag, and widgetSelected refuses any step whose flag is false.
 * beforeOpen reads the stored status of the claim selected in the task list, then grays the steps
 * that claim has not reached along with their menu items.
 */
package com.ibm.mclaim.ui;

import com.ibm.mclaim.data.ClaimForm;
import com.ibm.mclaim.util.ApplProps;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class WizardWindow extends CommonWindow implements SelectionListener
{
	/**
	 * The step count comes from this array: status, normal and gray are sized from it, and indices
	 * 0 to 3 match the four buttons in creation order.
	 */
	private static final String[] names = { "Policy Review", "Repair List", "Loss Estimate", "Claim Form" };
	Canvas canvas;
	private Image[] gray;
	private Image[] normal;
	/**
	 * True when a step may be opened; widgetSelected checks this flag before opening any window.
	 */
	private boolean[] status;
	private Composite boxComposite;
	private Button policyBtn;
	private Button repairBtn;
	private Button lossBtn;
	private Button claimBtn;

	public WizardWindow(Shell shell)
	{
		super(shell);
		Display display = shell.getDisplay();

		canvas = new Canvas(composite, SWT.NONE);
		// The canvas is sized from this image and the paint listener draws it at the canvas
		// origin, so the image shows at full size.
		final Image img = new Image(display, new StringBuffer(ApplProps.IMAGEPATH).append("back.png").toString());
		FormData data = new FormData();
		// Centers the canvas on the image size: for a 100 by 60 image, top is 50 pixels above the
		// middle, bottom is 51 below, and left and right are 30 to either side.
		data.top = new FormAttachment(50, -img.getBounds().height / 2);
		data.bottom = new FormAttachment(50, img.getBounds().height / 2 + 1);

		data.left = new FormAttachment(50, -img.getBounds().width / 2);
		data.right = new FormAttachment(50, img.getBounds().width / 2);
		canvas.setLayoutData(data);
		canvas.addPaintListener(new PaintListener()
		{
			public void paintControl(PaintEvent e)
			{
				e.gc.drawImage(img, 0, 0);
			}
		});

		// Laid out later in initialComponents, after initialImages has loaded the button images.
		boxComposite = new Composite(composite, SWT.BORDER);
		initialImages();
		initialComponents();
	}

	private void initialImages()
	{
		status = new boolean[names.length];
		normal = new Image[names.length];
		gray = new Image[names.length];
		for (int i = 0; i < names.length; i++)
		{
			status[i] = true;
			// Images are read from normal0.png to normal3.png and gray0.png to gray3.png in the
			// image folder.
			normal[i] = new Image(display, new StringBuffer(ApplProps.IMAGEPATH).append("normal").append(i).append(".png").toString());
			gray[i] = new Image(display, new StringBuffer(ApplProps.IMAGEPATH).append("gray")
					.append(i).append(".png").toString());
		}
	}

	private void initialComponents()
	{
		composite.setLayout(new FormLayout());

		FormData comData = new FormData();
		comData.top = new FormAttachment(0, 20);
		comData.bottom = new FormAttachment(100, -20);
		// Fixes the button column at 176 pixels wide around the horizontal center, with 20 pixels
		// free above and below.
		comData.left = new FormAttachment(50, -88);
		comData.right = new FormAttachment(50, 88);
		boxComposite.setLayoutData(comData);
		// Raises the column over the background canvas in stacking order, since both share the
		// same parent.
		boxComposite.moveAbove(canvas);
		RowLayout comInnerLayout = new RowLayout();
		comInnerLayout.wrap = true;
		comInnerLayout.pack = true;
		comInnerLayout.justify = true;
		// A vertical row layout stacks the buttons top to bottom in the order they are created,
		// which is step order.
		comInnerLayout.type = SWT.VERTICAL;
		comInnerLayout.marginLeft = 2;
		comInnerLayout.marginRight = 4;
		comInnerLayout.marginTop = 5;
		comInnerLayout.marginBottom = 8;
		comInnerLayout.spacing = 5;
		boxComposite.setLayout(comInnerLayout);
		policyBtn = new Button(boxComposite, SWT.NONE);
		policyBtn.setImage(normal[0]);
		policyBtn.addSelectionListener(this);
		repairBtn = new Button(boxComposite, SWT.NONE);
		repairBtn.setImage(normal[1]);
		repairBtn.addSelectionListener(this);
		lossBtn = new Button(boxComposite, SWT.NONE);
		lossBtn.setImage(normal[2]);
		lossBtn.addSelectionListener(this);
		claimBtn = new Button(boxComposite, SWT.NONE);
		claimBtn.setImage(normal[3]);
		claimBtn.addSelectionListener(this);
		boxComposite.layout();
		composite.layout();
	}

	public void setEnabled(int index, boolean enabled)
	{
		// A negative index is ignored; any other index must be below 4, because status is written
		// before the switch.
		if (index < 0)
			return;
		// Disabling only sets the gray image and the flag, so the button stays clickable and
		// widgetSelected blocks it through the flag. Enabling steps 0 to 2 also calls
		// setEnabled(true) on the button, while step 3 only gets its image back.
		status[index] = enabled;
		switch (index)
		{
			case 0:
				if (enabled)
				{
					policyBtn.setImage(normal[index]);
					policyBtn.setEnabled(true);
				}
				else
				{
					policyBtn.setImage(gray[index]);
				}
				break;
			case 1:
				if (enabled)
				{
					repairBtn.setImage(normal[index]);
					repairBtn.setEnabled(true);
				}
				else
				{
					repairBtn.setImage(gray[index]);
				}
				break;
			case 2:
				if (enabled)
				{
					lossBtn.setImage(normal[index]);
					lossBtn.setEnabled(true);
				}
				else
				{
					lossBtn.setImage(gray[index]);
				}
				break;
			case 3:
				if (enabled)
				{
					claimBtn.setImage(normal[index]);
				}
				else
				{
					claimBtn.setImage(gray[index]);
				}
				break;

		}
	}

	protected void doSave()
	{
	}

	/**
	 * Enables the wizard buttons and menu items according to the status of the
	 * selected claim.
	 */
	protected void beforeOpen()
	{

		// This local status hides the field of the same name. For status 2, execution falls from
		// case 2 onward, so policy and repair stay open while loss and claim are grayed. Status 0
		// or 1 leaves only policy open, and a value outside 0 to 3 leaves all four open.
		int status = app.readStatus((ClaimForm) app.getTasklist().getSelection());
		// Every step is reset to enabled first, so grays set for a previously selected claim do
		// not carry over.
		for (int i = 0; i < 4; i++)
			setEnabled(i, true);
		menu.setEnable(true);
		menu.setItemEnabled(MainMenu.ITEM_HOME, false);
		menu.setItemEnabled(MainMenu.ITEM_PREV, false);
		menu.setItemEnabled(MainMenu.ITEM_NEXT, false);
		// cases fall through: an earlier status disables all later steps too
		switch (status)
		{
			case 0:
			case 1:
				menu.setItemEnabled(MainMenu.ITEM_VIEW_REPAIR, false);
				setEnabled(1, false);
			case 2:
				menu.setItemEnabled(MainMenu.ITEM_VIEW_LOSS, false);
				setEnabled(2, false);
			case 3:
				menu.setItemEnabled(MainMenu.ITEM_VIEW_CLAIM, false);
				setEnabled(3, false);
				break;
		}
	}

	protected void afterOpen()
	{

	}

	/**
	 * Disables menu items that are not available in this window when it is
	 * opened for the first time.
	 */
	protected void beforeOpenOnce()
	{
		menu.setItemEnabled(MainMenu.ITEM_VIEW_HOME, false);
		menu.setItemEnabled(MainMenu.ITEM_HOME, false);
		menu.setItemEnabled(MainMenu.ITEM_PREV, false);
		menu.setItemEnabled(MainMenu.ITEM_NEXT, false);
	}

	protected void afterOpenOnce()
	{
	}

	public void widgetDefaultSelected(SelectionEvent e)
	{

	}

	public void widgetSelected(SelectionEvent e)
	{
		boxComposite.forceFocus();
		// An event from none of the four buttons falls back to step 0.
		int index = 0;
		// Determine which button was pressed
		if (e.getSource() == policyBtn)
		{
			index = 0;
		}
		else if (e.getSource() == repairBtn)
		{
			index = 1;
		}
		else if (e.getSource() == lossBtn)
		{
			index = 2;
		}
		else if (e.getSource() == claimBtn)
		{
			index = 3;
		}
		if (!status[index])
			return;
		switch (index)
		{
			case 0:
				// Restores the normal image before opening the step's window.
				policyBtn.setImage(normal[0]);
				app.getPolicyWindow().open();
				break;
			case 1:
				repairBtn.setImage(normal[1]);
				app.getRepairWindow().open();
				break;
			case 2:
				lossBtn.setImage(normal[index]);
				app.getLossWindow().open();
				break;
			case 3:
				claimBtn.setImage(normal[index]);
				app.getClaimWindow().open();
				break;
		}
	}
}
