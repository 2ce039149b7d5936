package alronex;

import java.io.File;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class FilesValidator extends Task {
	
	private String implementedPath; // path to folder with implemented files	
	private String unimplementedPath; // path to folder with unimplemented files
	private Vector<String> implementedPathVec = new Vector<String>(); // vector with list of implemented files
	private Vector<String> unimplementedPathVec = new Vector<String>();// vector with list of Unimplmented files
	private Vector<String> missingFiles = new Vector<String>(); // newly created list of unimplemented files
	private static final String JAVA_CLASS_FILE_EXTENSION="class";

	@Override
	public void execute() throws BuildException 
	{
		
		implementedPathVec.clear();
		unimplementedPathVec.clear();
		missingFiles.clear();
		// The root is passed as origDir too, so stored names are relative to it and the two trees
		// can be compared by relative path.
		getFilesList(implementedPath,implementedPath, implementedPathVec);
		getFilesList(unimplementedPath,unimplementedPath,unimplementedPathVec);
		// compareLists appends to the missingFiles field and returns that same vector.
		missingFiles = compareLists(unimplementedPathVec, implementedPathVec);
		if (!missingFiles.isEmpty()) 
		{
			setAntProperty(getProject(), "filesMissing", "true");
			// Each missing name is followed by a newline, including the last.
			setAntProperty(getProject(), "missingList", "Those files are missing:\n" + separateElements(missingFiles, "\n"));
		}
		else setAntProperty(getProject(), "filesMissing", "false");
		
		
	}
	
	public void setImplementedPath(String implementedPath) // sets path of implemented files
	{
		this.implementedPath = implementedPath;
	}

	public void setUnimplementedPath(String unimplementedPath) 
	{
		this.unimplementedPath = unimplementedPath; // sets path of unimplemented files
	}
	

	public void getFilesList(String  directory,String origDir, Vector<String> resultVec){ // gets list of files in specified directory and puts it in separate Vector
		
		File dir = new File(directory);
		if (!dir.exists()) 
		{
			setAntProperty(getProject(), "filesMissing", "true");
			setAntProperty(getProject(), "missingList", directory+" doesn't exist.");
			throw new BuildException(directory+" doesn't exist.");
		}
		if (!dir.isDirectory()) return;
		File[] listFiles = dir.listFiles();
		for(File file:listFiles){

			
		  if(file.isFile()){
		   
			// Drops the absolute form of origDir from the absolute path, leaving the relative part.
			resultVec.add(file.getAbsolutePath().substring(new File(origDir).getAbsolutePath().length(),file.getAbsolutePath().length()));
		  }
		  else getFilesList(file.getAbsolutePath(),origDir,resultVec);
		}

		}
	
	public void printVector(Vector<String> vector){ // prints content of given vector
		
		for (String elem: vector){ 
			System.out.println(elem);
		}		
	}
	
	public Vector<String> compareLists(Vector<String> list1,Vector<String> list2){ // compares content of two vectors. In this case only .java and .class files are matched
		
		for (String elem : list1) 
		{
			// "/a/B.java" is looked up as "/a/B.class" in the implemented list.
			String fileName = changeExtension(elem, JAVA_CLASS_FILE_EXTENSION);
			if (!list2.contains(fileName)) missingFiles.add(fileName);
		}
		return missingFiles;
	}
	
	// returns the file name with a different extension than the input file name
	public String changeExtension(String fileName,String destExtension)
	{
		return fileName.substring(0,fileName.lastIndexOf(".")+1).concat(destExtension);
	}

	private void setAntProperty(Project antProject, String propName, String propValue) { // sets property in ant file
		// Without a project, no property is set.
		if(antProject!=null){ 
								antProject.setProperty(propName, propValue);
							}
	}
	
	private String separateElements(Vector<String> vector,String delimiter){ // separates elements with enhanced flag (ie. new line)
		
		StringBuilder sb = new StringBuilder();
		for (String elem:vector) sb.append(elem+delimiter);
		return sb.toString();
	}
	
}
