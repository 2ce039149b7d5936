/*
 * Static helpers for Ant tasks that turn a tree of compiled classes into MXI file entries.
 * getFilesList parses each matching file with the BCEL class parser into FileData. readFile loads
 * the MXI text, and addMxiEntries inserts one file element per FileData at the insertion mark
 * before overwriting the file with that text.
 */
package alronex;

import com.sun.org.apache.bcel.internal.classfile.ClassParser;
import com.sun.org.apache.bcel.internal.classfile.JavaClass;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Vector;

import org.apache.tools.ant.BuildException;

public class AntTaskHelper {

	private static final String JAVA_CLASS_FILE_EXTENSION = "class";
	private static final String MARK_INPUT_ENTRIES="<!--INSERT_HERE_MARK-->";
	private static final String PATH_PREVERIFIED="Java/bin/preverified";
	
	
	//This method returns a list of class file names which are missing for the given java files
	public static Vector<String> findRemainingFiles(Vector<String> javaFiles,Vector<String> classFiles){
		
	  Vector<String> vRemaining = new Vector<String>();
		  
		  
		for (String elem: javaFiles){
		// Keeps everything up to and including the last dot and appends the class extension, so
		// "a/Foo.java" becomes "a/Foo.class"; a name without any dot yields just "class".
		String fileName = elem.substring(0,elem.lastIndexOf(".")+1).concat(JAVA_CLASS_FILE_EXTENSION);
		   if (!classFiles.contains(fileName)) vRemaining.add(fileName);

		}
		   return vRemaining;
	  
	  }
	
	public static void getFilesList(String directory,String extension, Vector<FileData> resultVec){
		File dir = new File(directory);
		if (!dir.isDirectory()) return;
		try
		{
			for(File file: dir.listFiles()){
			    // Anything that is not a matching file is passed back into this method, but for a
			    // plain file the isDirectory check returns at once, so only directories are
			    // descended; a null extension adds nothing.
			    if (null!=extension&&file.isFile()&&file.getName().endsWith(extension))
			    {
			    	JavaClass jc= new ClassParser(file.getPath()).parse();
			    	resultVec.add(new FileData(jc.getClassName(),jc.getPackageName(),file.getAbsolutePath()));
			    }
				else getFilesList(file.getAbsolutePath(),extension,resultVec);
			}
		}
		catch(IOException ex1){
			throw new BuildException("Error while getting file list of: "+directory);
		}	
	

	}
	
	
	
	public static StringBuilder readFile(String filename)throws BuildException
	{
		StringBuilder sb = new StringBuilder();
		Reader  r = null;
		
		try{
       
        r  = new FileReader(filename);
      
        
        
        int len=1000;
        char[] cbuf = new char[len];
        int iRead;

        while (-1!=(iRead = r.read(cbuf,0,len)))
        {
            sb.append(cbuf,0,iRead);
        }
		} catch (FileNotFoundException e1) {	
			// A missing or unreadable file is only printed, so the caller gets whatever was read
			// so far, possibly an empty builder.
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}finally
		{
			try {
				if (r != null) r.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
       return sb;
	}

	

	public static void addMxiEntries(String filenameMxi,StringBuilder sbFile,Vector<FileData> fileList,String sDest)
	{
		Writer output=null;
		if(-1==sbFile.indexOf(MARK_INPUT_ENTRIES)) throw new BuildException("MXI file must contain insertion mark: "+MARK_INPUT_ENTRIES);
		try {
			
		     int markIdx = sbFile.indexOf(MARK_INPUT_ENTRIES);
			
		     for(FileData f: fileList){
		    	 // Every entry goes in at the same index, so each new line lands before earlier
		    	 // ones and the mark stays after them: for [A, B] the text becomes B's line, A's
		    	 // line, mark. With '/' as separator, class a.b.Foo gives source
		    	 // Java/bin/preverified/a/b/Foo.class and destination sDest/a/b.
		    	 sbFile.insert(markIdx,new StringBuilder()
		    	 .append("<file source=\"")
		    	 .append(PATH_PREVERIFIED).append(File.separatorChar)
		    	 .append(f.getClassName().replace('.', File.separatorChar)).append(".").append(JAVA_CLASS_FILE_EXTENSION)
		    	 .append("\" ")
		    	 .append("destination=\"").append(sDest).append(File.separatorChar)
		    	 .append(f.getClassPackage().replace('.', File.separatorChar))
		    	 .append("\" />")
		    	 .append("\n").toString());	 
		     }
		     
		      // Opening the writer truncates the MXI file, so its content must already be in
		      // sbFile, entries included, before this point.
		      output = new BufferedWriter(new FileWriter(filenameMxi));
		      output.write(sbFile.toString().trim());
		      output.close();
              
		    } catch ( Exception ex ) 
		    {
		    	ex.printStackTrace();
		    	throw new BuildException(ex);
		    } finally 
		    {
		      try {if (output != null) output.close();} 
		      catch (IOException e) {
		    	  e.printStackTrace();
		      }
		    }
		    
	}
	
}
