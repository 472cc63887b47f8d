<i>part of <%= componentRequest.getComponentContext().getComponentName() %></i>
