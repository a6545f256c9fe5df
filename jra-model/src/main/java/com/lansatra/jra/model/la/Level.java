/*
 * Named, ordered tier under a Producer; each EventType is tied to one, and the GC code uses it to
 * pick the range holder its events go into.
 */
package com.lansatra.jra.model.la;

public class Level
{
    private Producer producer;
    private Short order;
    private String name;
    
    public Level( Producer aProducer, String aName, Short aOrder)
    {
        producer = aProducer;
        name = aName;
        order = aOrder;
    }
    
    public String getName() {
    	return name;
    }
    
    public Producer getProducer() {
    	return producer;
    }
    
    public Short getOrder() {
    	return order;
    }
    
    public String toString() {
        return ( new StringBuffer( "Name:" )).append( name )
                        .append( ", order:" ).append( order ).toString();
    }
}
