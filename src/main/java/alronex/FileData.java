package alronex;

/**
 * A compiled class found by AntTaskHelper.getFilesList: its class and package names.
 */
public class FileData {

	private String className; // fully qualified class name
	private String classPackage; // package name, empty for the default package

	public FileData(String className, String classPackage, String absolutePath)
	{
		this.className = className;
		this.classPackage = classPackage;
	}

	public String getClassName()
	{
		return className;
	}

	public String getClassPackage()
	{
		return classPackage;
	}
}
