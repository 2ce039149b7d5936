/*
 * Ant task that rewrites the catalog.xml inside a SWC archive: it unpacks the archive into a
 * temporary folder, patches the catalog with packagerClass through ExportSwcHelper, saves it,
 * repacks the archive over swcFile and deletes the folder.
 */
package com.sonyericsson.ant.tasks.exportswc;

import java.io.File;
import java.util.Date;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;

public class ExportSwc extends Task {
	
	private String swcFile; // a swc file to export
	private String packagerClass;
	private String tempFolder;

	@Override
	public void execute() throws BuildException {
		
		super.execute();
		
		validateProperties();
		
		try

        {       
            File fSwc = new File(swcFile);
            // The temporary folder is the archive path with the current time in milliseconds
            // appended.
            tempFolder=fSwc.getPath()+new Date().getTime();
            
            ExportSwcHelper.unzipSwc(fSwc,tempFolder);
           
            File fCatalogXml = ExportSwcHelper.getCatalogXml(tempFolder, "catalog.xml");
            Document docCatalog=ExportSwcHelper.parseXml(fCatalogXml);
            
            ExportSwcHelper.fixCatalogXml(docCatalog,packagerClass);
            	            
            ExportSwcHelper.saveXmlFile(docCatalog,fCatalogXml);
            ExportSwcHelper.createSwc(swcFile,tempFolder);

            ExportSwcHelper.delTree(new File(tempFolder));
            
        } catch(Exception e){
        	// Any failure is printed and rethrown as a BuildException; the temporary folder is
        	// removed only when every step before delTree succeeds.
        	e.printStackTrace();
        	throw new BuildException(e);
        }
	
	}
	
	private void  validateProperties() {
		
		if(null==swcFile)
			throw new BuildException("swcFile must be set.");
		
	
	}

	

	
	public void setSwcFile(String swcFile)
	{
		this.swcFile=swcFile;
	}
	
	public void setPackagerClass(String packagerClass)
	{
		this.packagerClass=packagerClass;
	}


}
