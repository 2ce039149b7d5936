package alronex;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * All attributes and both maps are static, so values set on one task are shared by every instance
 * and kept between executions.
 */
public class DialogCreator extends Task{
	private static String title=null; // title of a dialog window.
    private static String message=null;// message(content) of dialog window.
    private static String messageType=null;// type of dialog window depends on its content.
    private static String chooseType=null;// type of dialog window with options for user.
    private static String dialogType=null;// main type of dialog window.
    private static Map<String, Integer> messageTypesMap=new HashMap<String, Integer>();// map contains static options with its ID
    private static Map<String, Integer> chooseTypesMap=new HashMap<String, Integer>();

    @Override
    public void execute() throws BuildException{
        // The maps are filled before validation on every run; without them every type would be
        // rejected. Re-filling overwrites the same keys.
        this.setMessageTypes();
        this.setChooseOptions();
        this.validateAttributes();

        // Only "message" and "confirm" show a dialog; any other dialogType passes validation and
        // the task does nothing.
        if(dialogType.equals("message"))this.displayDialog(title, message, messageType);
        if(dialogType.equals("confirm"))this.chooseDialog(title, message, chooseType);
    }

    /*
      set valid message IDs
    */
    private static void setMessageTypes(){
        messageTypesMap.put("info", JOptionPane.INFORMATION_MESSAGE);
        messageTypesMap.put("warning", JOptionPane.WARNING_MESSAGE);
        messageTypesMap.put("error", JOptionPane.ERROR_MESSAGE);
        messageTypesMap.put("question", JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * set valid options for choose dialog
    */
    private static void setChooseOptions(){
        chooseTypesMap.put("yes_no", JOptionPane.YES_NO_OPTION);
    }

    /**
     * check if given choose option is correct
     */
    private static boolean validateChooseType(String choose){
        return chooseTypesMap.containsKey(choose);
    }

    /**
     * check if given message type is correct
     */
    private boolean validateMessageType(String type){
        return messageTypesMap.containsKey(type);
    }

    /**
     * Validate task's attributes - title, message and types
     * 	(when task used in build.xml file)
     */
    protected void validateAttributes(){
        if(title==null)throw new BuildException("You have to specify dialog's title.");
        if(message==null)throw new BuildException("Dialog's message must be set.");
        if(dialogType==null)throw new BuildException("Dialog's type must be set.");
        if(dialogType.equals("message"))if(!validateMessageType(messageType))throw new BuildException("Message type not supported.");
        if(dialogType.equals("confirm"))if(!validateChooseType(chooseType))throw new BuildException("Choose option incorrect.");
    }

    /**
     * Display dialog window with specified title, message and some types
     * supported by Java Swing
     */
    public void displayDialog(String title, String message, String messageType){
        if(validateMessageType(dialogType)) throw new BuildException("Dialog type not supported.");
        // The map value is unboxed, so messageType must be one of the keys; execute ensures this
        // through validateAttributes.
        JOptionPane.showMessageDialog(null, message, title, messageTypesMap.get(messageType));
    }

    public void displayInfo(String title, String message){
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public void displayWarning(String title, String message){
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.WARNING_MESSAGE);
    }

    public void displayError(String title, String message){
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void setTitle(String title){
        DialogCreator.title=title;
    }

    public static void setMessage(String message){
        DialogCreator.message=message;
    }

    public static void setMessageType(String messageType){
        DialogCreator.messageType=messageType;
    }

    public static void setChooseType(String chooseType){
        DialogCreator.chooseType=chooseType;
    }

    public static void setDialogType(String dialogType){
        DialogCreator.dialogType=dialogType;
    }

    public void displayQuestion(String title, String message){
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.QUESTION_MESSAGE);
    }

    public int chooseDialog(String title, String message, String chooseOption){
        // The result is JOptionPane.YES_OPTION 0, NO_OPTION 1, or CLOSED_OPTION -1 when the window
        // is closed.
        int result=JOptionPane.showConfirmDialog(null, message, title, chooseTypesMap.get(chooseOption));

        if(getProject()!=null) {
            // The answer reaches the build only as the string property "confirmResult", and only
            // when the task runs inside a project.
            getProject().setProperty("confirmResult", Integer.toString(result));
        }

        return result;
    }
}
