/*
 * Keeps one lazily created error MessageBox on the application shell that all callers share; they
 * set its title and message, then open it.
 */
package com.ibm.mclaim.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public class ErrorBox {
	private static ErrorBox box=null;
	private static MessageBox msgBox;
	private ErrorBox(){
		
	}
	public static ErrorBox getInstance(){
		if(box==null){
			box=new ErrorBox();
			msgBox=new MessageBox(Application.getInstance().getShell(),SWT.ICON_ERROR | SWT.YES);
		}
		return box;
	}
	public void setText(String text){
		msgBox.setText(text);
	}
	public void setMessage(String message){
		msgBox.setMessage(message);
	}
	public void open(){
		msgBox.open();
	}
}
