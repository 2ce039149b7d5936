/*
 * Ant task that adds a file entry for every class file found under the classFiles directory to the
 * MXI file named by mxiFile, after checking that both attributes are set.
 */
package alronex;

import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class ComplementMxi extends Task {
	
	private String classFiles; // .class files
	private String mxiFile; // Mxi file to complement	
	
	@Override
	public void execute() throws BuildException {

		validateProperties();
		Vector<FileData> vClassFiles = new Vector<FileData>(); 
		AntTaskHelper.getFilesList(classFiles, ".class", vClassFiles);
		
		StringBuilder sb = AntTaskHelper.readFile(mxiFile);
		// The literal text $javaMxiEntryDest is written as the destination prefix of each entry.
		AntTaskHelper.addMxiEntries(mxiFile, sb, vClassFiles, "$javaMxiEntryDest");
	}
	
	private void validateProperties(){
		
		if(null==classFiles) throw new BuildException("classFiles must be set.");
		if(null==mxiFile) throw new BuildException("mxiFile must be set.");
	}
	
	public void setMxiFile(String mxiFile)
	{
		this.mxiFile = mxiFile;
	}

	public void setClassFiles(String classFiles) 
	{
		this.classFiles = classFiles;
	}
}
