/*
 * Holds the ticket-list reply as public fields: a code and message in response, the overAllLength
 * and length strings, and a list of ETicket entries. Each ETicket has status and type strings and
 * a Detail. CarDetail and BusDetail extend Detail: the car form reaches its Car through a Route,
 * while the bus form holds its Car and its times directly. The nested types are inner classes, so
 * each needs an enclosing TicketResponse, which is why newResponse and newETicket are instance
 * methods.
 */
package Service.response;

import cn.android_mobile.core.net.http.ServiceResponse;

import java.util.ArrayList;

public class TicketResponse extends ServiceResponse {

    public String overAllLength = "";
    /**
     * Built through newResponse() because the inner Response class can only be created with an
     * enclosing TicketResponse instance.
     */
    public Response response = newResponse();
    public Response newResponse(){
        return new Response();
    }
    public String length = "";

    public class Response extends ServiceResponse {

        public String code = "";
        public String message = "";
    }



    /**
     * Starts as an empty list, not null, when a TicketResponse is created with new.
     */
    public ArrayList<ETicket> eTicket = new ArrayList<ETicket>();

    public ETicket newETicket(){
        return new ETicket();
    }

    public class ETicket extends ServiceResponse {

        public String status = "";
        public String type = "";

        public Detail detail = new Detail();
    }

    /**
     * Declares no fields of its own; only the CarDetail and BusDetail subclasses below add data.
     */
    public class Detail extends ServiceResponse {
    }

    public class CarDetail extends Detail {

        public Route route = new Route();

        public String code = "";
        public String ticketID = "";
        public String orderID = "";

    }

    public class Route extends ServiceResponse {

        public String startDate = "";
        public String routeID = "";
        public String fromStationName = "";
        public String fromCityID = "";
        public String startTime = "";
        public String toStationName = "";
        public String fromCity = "";
        public String km = "";
        public String fromStationID = "";
        public Car car = new Car();

        public String toCityID = "";
        public String toCity = "";
        public String toStationID = "";
        public String shiftID = "";
    }

    public class Stations extends ServiceResponse{
        //      站点ID
        public String ID = "";
        //       纬度
        public String latitude = "";
        //       公里数
        public String km = "";
        //       经度
        public String longitude = "";
        //       名称
        public String name = "";
        //       序号
        public String index = "";

    }

    public class Car extends ServiceResponse{
//        座位
        public String seats = "";
//       车型
        public String type = "";
        public String licensePlateNumber = "";
    }

    public class BusDetail extends Detail {

        public String orderID = "";
        public String getOffStation = "";
        public String getOnStationID = "";
        public String startTime = "";
        public String startDate = "";
        public String getOffStationID = "";
        public Car car = new Car();
        public String ticketID = "";
        public String getOnStation = "";
        public String km = "";
        public String timeLength = "";
    }


}
