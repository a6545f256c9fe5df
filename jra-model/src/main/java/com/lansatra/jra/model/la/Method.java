/*
 * Holds a method's identity (id, class, name, descriptor, file, native flag) and a table mapping
 * bytecode indexes to source lines; Model indexes these objects by id and by name.
 */
package com.lansatra.jra.model.la;

/**
 * Information about a method itself; event/recording specific data belongs to the frames. 
 */
public class Method {
	private Long id;
	private String name;
	private String className; 
	private String descriptor; 
	private String fileName; 
	private boolean isNative;
	private short[][] lineNumberMap;
	
	public Method(Long id, String cname, String mname, String descriptor, String fileName, int mapSize, boolean isNative) {
		this.id = id;
		this.name = mname;
		this.className = cname;
		this.descriptor = descriptor;
		this.fileName = fileName;
		this.isNative = isNative;
		// Each of the mapSize rows is {bci, line}; a size of 0 leaves the table empty, and
		// getLineNumber then returns -1.
		lineNumberMap = new short[mapSize][2];
	}
	
	public String getClassName() {
		return className;
	}
	
	public String getFormalDescriptor() {
		return descriptor;
	}

	public String getMethodName() {
		return name;
	}

	public void setLineNumberTable(int index, short bci, short line)
	{
		lineNumberMap[index][0] = bci;
		lineNumberMap[index][1] = line;
	}
	
    /**
     * Returns the qualified name <code>className.methodName</code> followed by the descriptor.
     * @return the name.
     */
    public String getName()
    {
        return (new StringBuffer(String.valueOf(className)).append(".").append(name).append(descriptor)).toString();
    }
    
    public String getFileName() {
    	return fileName;
    }
    
    public Long getId() {
    	return id;
    }
        
    /**
     * Returns the line of the last row whose bci is at most the given one: with rows
     * (0,10),(5,12),(9,15), bci 7 stops at row 2 and returns 12; native methods give -2.
     */
    public short getLineNumber(short bci){
        if (isNative) {
            return -2;
        }
    	// Assumes the bci entries in lineNumberMap are in ascending order.
    	for (int i=1; i<lineNumberMap.length; i++)
    		if (bci<lineNumberMap[i][0])
    			return lineNumberMap[i-1][1];
    	return lineNumberMap.length > 0 ? lineNumberMap[lineNumberMap.length-1][1] : -1;
    } 

    public boolean isNative() {
        return isNative;
    }
    
    public String toString()
    {
        return (new StringBuffer("Method[id=")).append(id)
        .append(",name=").append(getName()).append(",file=").append(fileName)
        .append("]").toString();
    }

}
